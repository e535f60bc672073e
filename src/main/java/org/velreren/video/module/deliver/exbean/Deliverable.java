package org.velreren.video.module.deliver.exbean;

/**
 * A statistics bean MessageDelivery sends: its type decides whether it goes to the mbd collector,
 * and its qos data, if any, goes out as a second pingback.
 */
public class Deliverable {
    public String type;
    public QosData qos;

    public String getType() {
        return type;
    }
}
