package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * Represent nothing.
 */
public class EmptyBean implements Serializable {
}
