/*
 * Opens the voting UI for one list row. It holds the row position, artist number and name so the
 * dialog listeners can pass them to the fragment's castVote. With at most one ticket it asks a
 * yes/no question that votes once; otherwise it shows a full-screen translucent dialog where the
 * user enters an amount.
 */
package app.board.fragment;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppPrefs;
import app.util.ArtistVotePopup;
import app.util.CancelWithEmptyListener;
import app.util.DialogHelper;
import app.util.VoteClickListener;
import app.util.VoteToggleListener;

import com.solvira.mytrot_dongwon.R;

import common.util.JsonUtils;

public class VoteItemClickListener implements View.OnClickListener {
    /**
     * Read by VoteConfirmListener and VoteAmountListener, which pass position, artistNo and
     * artistName unchanged to castVote.
     */
    public final VoteFragment fragment;
    public final int position;
    public final int artistNo;
    public final String artistName;

    public VoteItemClickListener(VoteFragment fragment, int position, int artistNo, String artistName) {
        this.fragment = fragment;
        this.position = position;
        this.artistNo = artistNo;
        this.artistName = artistName;
    }

    @Override
    public void onClick(View view) {
        // Uses the fragment's cached ticket count, last set by updateHeader or applyVoteResult;
        // zero or one ticket skips the amount dialog.
        if (fragment.voteCnt <= 1) {
            DialogHelper dlg = new DialogHelper();
            dlg.listener = new VoteConfirmListener(this);
            dlg.showChoiceDialog(fragment.getContext(), artistName + " 님에게 투표하시겠습니까?", true, new String[]{"확인", "취소"});
        } else {
            ArtistVotePopup popup = new ArtistVotePopup();
            // Gives the popup a listener that, on which == 1, parses the input and calls
            // fragment.castVote with that amount.
            popup.keyListener = new VoteAmountListener(this);
            Context context = fragment.getContext();
            popup.context = context;
            popup.selectedArtistNo = artistNo;

            Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.alert_vote);
            TextView txtHintDonate = (TextView) dialog.findViewById(R.id.txtHintDonate);
            TextView txtMyPoint = (TextView) dialog.findViewById(R.id.txtMyPoint);
            TextView txtCurrentPoint = (TextView) dialog.findViewById(R.id.txtCurrentPoint);
            Button btnCheck = (Button) dialog.findViewById(R.id.btnCheck);
            EditText edtDonate = (EditText) dialog.findViewById(R.id.edtDonate);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);

            txtHintDonate.setText(Html.fromHtml("<b>[NAME]</b> 님에게 투표하세요.".replace("[NAME]", artistName)));
            txtMyPoint.setText(JsonUtils.getValue(AppPrefs.getInstance().getUserInfo(popup.context), "point") + " P");
            popup.loadStat(txtCurrentPoint, "vote_cnt");

            btnCheck.setOnClickListener(new VoteToggleListener(popup, btnCheck, edtDonate));
            btnConfirm.setOnClickListener(new VoteClickListener(popup, edtDonate, dialog));
            btnCancel.setOnClickListener(new CancelWithEmptyListener(popup, dialog));
            // The back key and outside touches do not close this dialog.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
