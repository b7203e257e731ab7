/*
 * Removes a photo from the report form once the user confirms, then packs the remaining photos
 * toward the first of three slots so no gap is left.
 */
package app.billing.ui;

import android.content.DialogInterface;

import app.ads.DialogClickListener;

import com.solvira.mytrot_dongwon.atv.etc.AtvReport;

import app.photo.PhotoSlot;

public class ReportRemoveListener implements DialogClickListener{  // clears the chosen slot and shifts the remaining photos forward

    final AtvReport report;
    final int index;



    public ReportRemoveListener(AtvReport report, int index){
        this.report = report;
        this.index = index;
    }



    @Override
    public void onDialogClick(DialogInterface dialog, int which){
        // Only button value 1 acts, and any other value leaves the photos unchanged.
        if(which==1){
            this.report.photos[this.index].reset();

            PhotoSlot[] slots = this.report.photos;

            // Example: for A,B,C with index 0 removed, slot 0 is empty, so B and C move up to give
            // B,C,empty.
            if(!slots[0].hasImage()){
                slots[0].setImage(slots[1].image);
                slots[0].imageFile = slots[1].imageFile;
                slots[0].uri = slots[1].uri;
                slots[1].setImage(slots[2].image);
                slots[1].imageFile = slots[2].imageFile;
                slots[1].uri = slots[2].uri;
                slots[2].reset();
            }

            // Example: for A,B,C with index 1 removed, slot 0 still holds A, so only C moves up to
            // give A,C,empty.
            if(!slots[1].hasImage()){
                slots[1].setImage(slots[2].image);
                slots[1].imageFile = slots[2].imageFile;
                slots[1].uri = slots[2].uri;
                slots[2].reset();
            }

            // Called after packing so the index reflects the final slot contents.
            this.report.updatePhotoIndex();
        }
    }



}
