/*
 * Bottom dialog that lists the explanation items of a dice result and offers a button to ask
 * again. newInstance stores the result, the ask flag and the game mode in static fields, and
 * initView and askAgain read them later. Because the fields are static, the values from the last
 * newInstance call apply to any instance. Mode 1 relabels the button, and the button hands the ask
 * flag back to a DiceGameActivity host.
 */
package com.evlarix.bsbdj.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.DiceGameActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.adapter.DiceExplainAdapter;
import com.evlarix.bsbdj.api.DiceResult;
import com.evlarix.bsbdj.view.MyListView;

public class ForumDiceResolveDialog extends BottomDialog {
  private ImageView closeView;
  private MyListView listView;
  private DiceExplainAdapter adapter;
  /**
   * Static, so shared by every instance and kept until the next newInstance call replaces it.
   */
  private static DiceResult diceResult;
  private static boolean canAsk;
  private static int mode;
  private View footerView;
  private Button askButton;

  public static ForumDiceResolveDialog newInstance(
      DiceResult diceResult, boolean canAsk, int gameMode) {
    ForumDiceResolveDialog dialog = new ForumDiceResolveDialog();
    ForumDiceResolveDialog.diceResult = diceResult;
    ForumDiceResolveDialog.canAsk = canAsk;
    ForumDiceResolveDialog.mode = gameMode;
    return dialog;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_forum_dice_resolve;
  }

  @Override
  public void initView(View view) {
    closeView = view.findViewById(R.id.close_iv);
    listView = view.findViewById(R.id.ircy_resolve);
    // The footer holds the ask button and scrolls with the list as its last row.
    footerView = View.inflate(getContext(), R.layout.dialog_forum_dice_resolve_footer, null);
    askButton = footerView.findViewById(R.id.btn_ask);
    listView.addFooterView(footerView);

    // diceResult must already be set by newInstance when the view is built. A dialog that the
    // system recreates after the app's process was killed has none, so it closes.
    if (diceResult == null) {
      dismissAllowingStateLoss();
      return;
    }
    adapter = new DiceExplainAdapter(getActivity(), diceResult.getItems());
    bindListeners();
  }

  private void bindListeners() {
    closeView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(View v) {
            VdsAgent.onClick(this, v);
            dismiss();
          }
        });
    askButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(View v) {
            VdsAgent.onClick(this, v);
            askAgain();
          }
        });
    listView.setAdapter(adapter);
    // Mode 1 changes the button text. Any other mode keeps the text from the layout.
    if (mode == 1) {
      askButton.setText("追问");
    }
  }

  private void askAgain() {
    // The dialog closes first, and only a DiceGameActivity host then starts the follow-up. In any
    // other host, the tap just closes the dialog.
    dismiss();
    FragmentActivity activity = getActivity();
    if (activity instanceof DiceGameActivity) {
      ((DiceGameActivity) activity).startAsk(ForumDiceResolveDialog.canAsk);
    }
  }
}
