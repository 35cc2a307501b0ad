package com.evlarix.bsbdj.push;

import java.io.Serializable;

/**
 * A dialog a push message asks to show, with the actions of its two buttons.
 */
public class DialogMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private ActionTask positiveAction;
    private String positiveName;
    private ActionTask negativeAction;
    private String negativeName;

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

    public ActionTask getPositiveAction() {
        return positiveAction;
    }

    public void setPositiveAction(ActionTask positiveAction) {
        this.positiveAction = positiveAction;
    }

    public String getPositiveName() {
        return positiveName;
    }

    public void setPositiveName(String positiveName) {
        this.positiveName = positiveName;
    }

    public ActionTask getNegativeAction() {
        return negativeAction;
    }

    public void setNegativeAction(ActionTask negativeAction) {
        this.negativeAction = negativeAction;
    }

    public String getNegativeName() {
        return negativeName;
    }

    public void setNegativeName(String negativeName) {
        this.negativeName = negativeName;
    }
}
