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
        // Only button 1 removes; any other button leaves the slots as they are.
        if(which==1){
            this.report.photoSlots[this.index].reset();

            PhotoSlot[] slots = this.report.photoSlots;

            // Assumes at least three slots. Removing slot 0 of three filled: 1 moves to 0, 2 to 1,
            // slot 2 resets; the second check then finds slot 1 filled.
            if(!slots[0].hasPhoto()){
                slots[0].setPhoto(slots[1].photo);
                slots[0].path = slots[1].path;
                slots[0].setThumbnail(slots[1].thumbnail);
                slots[1].setPhoto(slots[2].photo);
                slots[1].path = slots[2].path;
                slots[1].setThumbnail(slots[2].thumbnail);
                slots[2].reset();
            }

            if(!slots[1].hasPhoto()){
                slots[1].setPhoto(slots[2].photo);
                slots[1].path = slots[2].path;
                slots[1].setThumbnail(slots[2].thumbnail);
                slots[2].reset();
            }

            this.report.orderPhoto();
        }
    }



}
