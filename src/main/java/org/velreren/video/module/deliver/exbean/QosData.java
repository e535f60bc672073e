package org.velreren.video.module.deliver.exbean;

/**
 * The quality-of-service data that rides along with a Deliverable.
 */
public class QosData {
}
