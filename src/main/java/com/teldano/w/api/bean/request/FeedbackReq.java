/*
 * The contact and text of one piece of feedback. There are no getters, so only serialization reads
 * these fields.
 */
package com.teldano.w.api.bean.request;

public class FeedbackReq {

    private final String contact;
    private final String info;

    public FeedbackReq(String contact, String info) {
        this.contact = contact;
        this.info = info;
    }
}
