package org.velreren.video.module.deliver.exbean;

/**
 * A statistics bean that MessageDelivery sends without a guaranteed retry.
 */
public class PlayStatBean extends Deliverable {
}
