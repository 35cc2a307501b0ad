package com.evlarix.bsbdj.entity;

public class NotifyDialogInfo {
    private String title;
    private String content;
    private DialogButton firstButton;
    private DialogButton secondButton;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public DialogButton getFirstButton() {
        return firstButton;
    }

    public void setFirstButton(DialogButton firstButton) {
        this.firstButton = firstButton;
    }

    public DialogButton getSecondButton() {
        return secondButton;
    }

    public void setSecondButton(DialogButton secondButton) {
        this.secondButton = secondButton;
    }
}
