/*
 * Form for creating or editing one zekr: its text, an optional note and a repeat count. With no
 * intent extras it starts empty and saves through DbConnection.InsertRow. With extras ("zekedit",
 * "numedit", "notedit") it is filled from them, retitled for editing, and saves through UpdateRow
 * along with the text it opened with. The save button validates the count and text, writes the row
 * and finishes. The back controls finish without saving, and a size button cycles the text size of
 * the zekr field.
 */
package com.VelriRen.azkar.muslim.Activities;

import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.VelriRen.azkar.muslim.DB.DbConnection;
import com.VelriRen.azkar.muslim.R;
import com.VelriRen.azkar.muslim.UTils;

public class AddZekr extends AppCompatActivity {
    /**
     * Result of the last save validation, 1 to write and 0 to block; it persists between taps and
     * every save tap sets it again.
     */
    int flag = 1;
    EditText addtxt, notice, count;
    ImageView savebtn, backbtn, backlogo, changeSize;
    TextView savetxt, backtxt, title;
    /**
     * Next size in sp that the size button applies; it grows by 8 per tap and goes back to 22 on
     * reset.
     */
    int range = 22;
    DbConnection db;
    /**
     * Text the zekr had when editing began. It is passed to UpdateRow along with the new text, so
     * the update still refers to the original after the field is changed.
     */
    String oldZekr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zekr);
        db = new DbConnection(this);
        savebtn = (ImageView) findViewById(R.id.savebtn);
        backbtn = (ImageView) findViewById(R.id.backbtn);
        backlogo = (ImageView) findViewById(R.id.imageView2);
        addtxt = (EditText) findViewById(R.id.txtaddzekr);
        notice = (EditText) findViewById(R.id.notice);
        count = (EditText) findViewById(R.id.count);
        count.setInputType(InputType.TYPE_CLASS_NUMBER);

        savetxt = (TextView) findViewById(R.id.savetxt);
        backtxt = (TextView) findViewById(R.id.backtxt);
        title = (TextView) findViewById(R.id.idTitle);

        changeSize = (ImageView) findViewById(R.id.changeSizeAdding);
        //set fonts
        UTils.changeFont(this, savetxt, 1);
        UTils.changeFont(this, backtxt, 1);
        UTils.changeFont(this, title, 1);
        UTils.changeFont(this, addtxt, 1);
        UTils.changeFont(this, notice, 1);
        UTils.changeFont(this, count, 1);


        // Any extras at all put the screen into edit mode; the title text set here is what the
        // save handler later checks to choose update over insert.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            savetxt.setText("تحديث");
            title.setText("عدل ذكر");
            //The key argument here must match that used in the other activity
            String zedit = extras.getString("zekedit");
            oldZekr = zedit;
            addtxt.setText(zedit);
            String nedit = getIntent().getExtras().getString("numedit");
            count.setText(nedit);
            String notedit = getIntent().getExtras().getString("notedit");
            if(!notedit.isEmpty()){
                notice.setText(notedit);
            }
        }
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String zekredit = addtxt.getText().toString();
                String noticeedit = notice.getText().toString();
                String tekrar = count.getText().toString();
                // A blank count field is saved as one repetition, so it passes the 1 to 100 check
                // below.
                if (tekrar.isEmpty()) tekrar = "1";
                // A count too long to parse is out of range, like 0.
                try {
                    Integer.parseInt(tekrar);
                } catch (NumberFormatException e) {
                    tekrar = "0";
                }
                // The count must lie within 1 to 100. "0", "150" and unparsable input all show the
                // range toast and block the save, while "7" passes on to the text check.
                if (Integer.parseInt(tekrar) > 100 || Integer.parseInt(tekrar) < 1) {
                    Toast.makeText(getApplicationContext(), "يجب أن يكون التكرار من 1 إلى 100", Toast.LENGTH_SHORT).show();
                    flag = 0;
                } else if (zekredit.matches("") || zekredit.equals(" ")) {
                    Toast.makeText(getApplicationContext(), "يجب كتابة الذكر", Toast.LENGTH_SHORT).show();
                    flag = 0;
                }
                // This second chain runs only when the first passed, so one failed save shows one
                // message. It decides the flag and is the only place flag returns to 1, so a failed
                // save does not block a later valid one.
                else if (zekredit.matches("")|| zekredit.equals(" ")) {
                    Toast.makeText(getApplicationContext(), "يجب كتابة الذكر", Toast.LENGTH_SHORT).show();
                    flag = 0;
                } else if (Integer.parseInt(tekrar) > 100 || Integer.parseInt(tekrar) < 1) {
                    Toast.makeText(getApplicationContext(), "يجب أن يكون التكرار من 1 إلى 100", Toast.LENGTH_SHORT).show();
                    flag = 0;
                } else flag = 1;
                if (flag == 1) {
                    // An empty note is stored as a single space rather than an empty string.
                    if (noticeedit.isEmpty()) noticeedit = " ";
                    // Edit mode is detected from the title set in onCreate, not from the extras
                    // themselves.
                    if (title.getText().toString().equals("عدل ذكر")) {
                        db.UpdateRow(zekredit, noticeedit, tekrar, oldZekr);
                    } else db.InsertRow(zekredit, noticeedit, tekrar);
                    finish();
                }
            }
        });
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backlogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        changeSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getTextSize returns pixels while this setTextSize call takes sp, so the number
                // of taps before reset depends on screen density and font scale. Where one sp
                // equals one pixel, taps give 22, 30, 38 up to 86, then 94 (applied because 86 is
                // still under 88), and the next tap resets to 18.
                if (addtxt.getTextSize() < 88) {
                    addtxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, range);
                    range = range + 8;
                } else {
                    addtxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    range = 22;
                }
            }
        });
        // ADJUST_PAN shifts the window so the focused field stays visible above the keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
