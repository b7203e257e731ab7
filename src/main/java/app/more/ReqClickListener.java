package app.more;

import android.content.DialogInterface;

import com.solvira.mytrot_dongwon.atv.more.AtvMoreReq;

public class ReqClickListener implements DialogInterface.OnClickListener {
    public final AtvMoreReq req;

    public ReqClickListener(AtvMoreReq req) {
        this.req = req;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choice 0 leaves cropEnabled as it is. Choice 1 is "삭제" (clears the slot at selectedPhotoIndex)
        // when the slot holds an image, else "취소" (nothing).
        if (which == 0) {
            req.photoPicker.freeStyleCrop = true;
            req.photoPicker.checkPermissionAndPick();
        } else if (which == 1 && req.photoSlots[req.selectedPhotoIndex].hasImage()) {
            req.photoSlots[req.selectedPhotoIndex].reset();
        }
    }
}
