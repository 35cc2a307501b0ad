package com.evlarix.bsbdj;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evlarix.bsbdj.entity.CardEntity;

/**
 * Makes a greeting card from a downloaded one (LocalCardFragment): shows its front picture
 * ("front_pic", a local file) and, when the card has one, its back ("back_pic").
 */
public class CreateCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card);
        CardEntity card = (CardEntity) getIntent().getSerializableExtra("item");
        setTitle(card == null ? "贺卡" : "贺卡 " + card.getId());
        show((ImageView) findViewById(R.id.iv_card_front), getIntent().getStringExtra("front_pic"));
        show((ImageView) findViewById(R.id.iv_card_back), getIntent().getStringExtra("back_pic"));
    }

    private void show(ImageView view, String path) {
        if (TextUtils.isEmpty(path)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
