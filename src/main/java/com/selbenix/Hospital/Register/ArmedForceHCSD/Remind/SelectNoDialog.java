/*
 * Shows a dialog with two counters, a register number and a remind number, each with plus and
 * minus buttons. The shared pickup array holds the two values and the loop wires each button pair
 * to one index. Pressing OK hands both values to the OnSelectNoDialogListener and closes the
 * dialog, while Cancel closes it without a callback.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Remind;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.R;

public class SelectNoDialog extends Dialog implements View.OnClickListener {
    private OnSelectNoDialogListener onSelectNoDialogListener;
    Button okButton;
    Button cancalButton;


    TextView[] numberText,titleText;


    /**
     * pickup[0] is the register number and pickup[1] the remind number; both start at 1.
     */
    int [] pickup = new int []{1,1};

    public void initNunber(int registerNo,int remindNo){

    }

    public SelectNoDialog(Context context, OnSelectNoDialogListener onSelectNoDialogListener,int registerNo,int remindNo) {
        super(context);



        // Given values are kept only when their sum is positive, e.g. (5, 0) gives {5, 0} and
        // leaves the remind counter at 0, while (-3, 2) sums to -1 and resets both to 1.
        if (registerNo+remindNo >0){ pickup[0] = registerNo;pickup[1] = remindNo;}else{ pickup[0] = 1;pickup[1] = 1;}

        this.onSelectNoDialogListener = onSelectNoDialogListener;
        // 去除標題
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, and the findViewById calls below
        // need this layout set.
        setContentView(R.layout.selectno);

        numberText = new TextView[2];
        titleText = new TextView[2];

        int [] selectString = new int[] {R.id.selectRegistNO,R.id.selectRemindNO};
        int [] titleString = new int[] {R.id.titleRegistNo,R.id.titleRemindNO};
        int [] plusButton = new int[] {R.id.registNoUP,R.id.remindNoUP};
        int [] minusButton = new int[] {R.id.registNoDown,R.id.remindNoDown};
        String [] desc = new String[] {"\u770b\u8a3a\u865f\u70ba", "\u63d0\u9192\u865f\u70ba"};
        for (int i = 0; i < 2; i++) {
            // A final copy of i lets the click lambdas capture the counter index they belong to.
            final int tag = i;

            numberText[i] = (TextView) findViewById(selectString[i]);
            numberText[i].setTextColor(Color.BLACK);
            numberText[i].setGravity(Gravity.CENTER);
            numberText[i].setTextSize(21f);
            numberText[i].setText(String.valueOf(pickup[tag]));
            // Content description is the label prefix, a space and the number, so screen readers
            // announce the current value.
            numberText[i].setContentDescription(desc[tag] +" " + pickup[tag]);

            titleText[tag] = (TextView) findViewById(titleString[tag]);
            titleText[tag].setTextColor(Color.WHITE);
            titleText[tag].setTextSize(16f);
            // The title view mirrors the same number as the counter view and is updated alongside
            // it.
            titleText[tag].setText(String.valueOf(pickup[tag]));
            titleText[tag].setGravity(Gravity.CENTER);

            Button plus = (Button) findViewById(plusButton[i]);
            plus.setOnClickListener( (View v) -> {
                // Plus has no upper bound; each press raises the counter by one.
                pickup[tag] += 1;
                numberText[tag].setText(String.valueOf(pickup[tag]));
                titleText[tag].setText(String.valueOf(pickup[tag]));
                numberText[tag].setContentDescription(desc[tag] +" " + pickup[tag]);
            });

            Button minus = (Button) findViewById(minusButton[i]);
            minus.setOnClickListener( (View v) -> {
                // Minus stops at 1, so a counter never drops below 1 by pressing; a counter that
                // started at 0 stays at 0.
                if (pickup[tag] > 1) {
                    pickup[tag] -=1;
                    numberText[tag].setText(String.valueOf(pickup[tag]));
                    titleText[tag].setText(String.valueOf(pickup[tag]));
                    numberText[tag].setContentDescription(desc[tag] +" " + pickup[tag]);
                }
            });
        }
        okButton = (Button) findViewById(R.id.selectdoctorOK);
        okButton.setOnClickListener(this);
        cancalButton = (Button) findViewById(R.id.selectdoctorCancal);
        cancalButton.setOnClickListener(this);
    }




    private View.OnClickListener plus1 = new View.OnClickListener(){
            public void onClick(View v){
                int order = Integer.valueOf(v.getTag().toString());
                if (order == 21) {
                    pickup[0] +=1;
                    numberText[0].setText(String.valueOf(pickup[0]));
                    titleText[0].setText(String.valueOf(pickup[0]));
                    if (pickup[0] < pickup[1]) {
                        pickup[1] =  pickup[0];
                        numberText[1].setText(String.valueOf(pickup[1]));
                        titleText[1].setText(String.valueOf(pickup[1]));
                    }
                }else {
                    pickup[1] +=1;
                    numberText[1].setText(String.valueOf(pickup[1]));
                    titleText[1].setText(String.valueOf(pickup[1]));

                    if (pickup[1] > pickup[0]) {
                        pickup[0] =  pickup[1];
                        numberText[0].setText(String.valueOf(pickup[0]));
                        titleText[0].setText(String.valueOf(pickup[0]));
                    }
                }
            }
    };

    private View.OnClickListener minus1 = new View.OnClickListener(){
        public void onClick(View v){

            int order = Integer.valueOf(v.getTag().toString());
            if (order == 41) {
                pickup[0] -=1;
                if (pickup[0] < 1){
                    pickup[0] = 1;
                }

                numberText[0].setText(String.valueOf(pickup[0]));
                titleText[0].setText(String.valueOf(pickup[0]));
                if (pickup[0] < pickup[1]) {
                    pickup[1] =  pickup[0];
                    numberText[1].setText(String.valueOf(pickup[1]));
                    titleText[1].setText(String.valueOf(pickup[1]));
                }
            }else {
                pickup[1] -=1;
                if (pickup[1] < 1){
                    pickup[1] = 1;
                }
                numberText[1].setText(String.valueOf(pickup[1]));
                titleText[1].setText(String.valueOf(pickup[1]));
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The listener receives both values before dismiss, so it must be non-null whenever OK can
        // be pressed.
        if (v == okButton) {
            this.onSelectNoDialogListener.backValue(pickup[0],pickup[1]);
            dismiss();
        }
        if(v == cancalButton){
            // Cancel closes the dialog without calling the listener, so the caller keeps its
            // previous values.
            dismiss();
        }
    }


    /**
     * The caller implements this interface to receive the chosen register number and remind
     * number.
     */
    public interface OnSelectNoDialogListener {
        public void backValue(int registerNo,int remindNo);
    }
}
