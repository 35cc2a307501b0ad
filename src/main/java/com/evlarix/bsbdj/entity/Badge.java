package com.evlarix.bsbdj.entity;

public class Badge {
    private String orderId;
    private String receiverOrderId;
    private String name;
    private String avatar;
    private String message;
    private int color;
    private int status;
    private long time;

    /** The recipient's own order (its tracking), the same value as receiverOrderId. */
    public String getOrderId() {
        return receiverOrderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReceiverOrderId() {
        return receiverOrderId;
    }

    public void setReceiverOrderId(String receiverOrderId) {
        this.receiverOrderId = receiverOrderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
