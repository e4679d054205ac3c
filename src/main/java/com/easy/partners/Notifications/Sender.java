package com.easy.partners.Notifications;

import java.util.Map;

/**
 * The body of a notification send: the receiver's token and the data it carries.
 */
public class Sender {

    public Map<String, String> data;
    public String to;

    public Sender(Map<String, String> data, String to) {
        this.data = data;
        this.to = to;
    }
}
