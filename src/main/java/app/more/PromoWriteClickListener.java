package app.more;

import android.content.DialogInterface;

import com.solvira.mytrot_dongwon.atv.more.AtvMorePromoWrite;

public class PromoWriteClickListener implements DialogInterface.OnClickListener {
    public final AtvMorePromoWrite promoWrite;

    public PromoWriteClickListener(AtvMorePromoWrite promoWrite) {
        this.promoWrite = promoWrite;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choice 0 picks a new photo with cropping off. Choice 1 is "삭제" (clears the slot at
        // selectedPhotoIndex) when the slot holds an image, else "취소" (nothing).
        if (which == 0) {
            promoWrite.photoPicker.cropEnabled = false;
            promoWrite.photoPicker.freeStyleCrop = true;
            promoWrite.photoPicker.checkPermissionAndPick();
        } else if (which == 1 && promoWrite.photoSlots[promoWrite.selectedPhotoIndex].hasImage()) {
            promoWrite.photoSlots[promoWrite.selectedPhotoIndex].reset();
        }
    }
}
