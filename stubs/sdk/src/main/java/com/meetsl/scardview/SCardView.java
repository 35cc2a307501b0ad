// Stand-in for SCardView (com.meetsl.scardview), a card view with configurable shadows, that no
// registry serves. Written from the app's calls: used only as a card container in layouts.
package com.meetsl.scardview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/** A card: rounded corners and an elevation shadow, as {@link CardView}. */
public class SCardView extends CardView {

    public SCardView(Context context) {
        super(context);
    }

    public SCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
