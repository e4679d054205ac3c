package com.easy.partners.Notifications;

/**
 * The answer of a notification send: how many messages went through.
 */
public class MyResponse {

    public int success;
}
