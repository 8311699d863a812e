/*
 * Collects user feedback in a text box that rejects emoji and some control characters. A
 * TextWatcher keeps a copy of the text before each edit. It checks every insert of two or more
 * chars and, on a rejected char, puts the old text back and shows a toast. Submitting hides the
 * keyboard, then either shows success and closes, or asks for input when the box is empty.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymenia.cloudparking.R;

public class CPSuggestActivity extends AppCompatActivity {
    private EditText et_suggest;
    /**
     * Selection end captured before each user edit; nothing else in this class reads it.
     */
    private int cursorPos;
    private String textBeforeEdit;
    /**
     * Set while the watcher writes the old text back, so the callbacks fired by that setText are
     * skipped.
     */
    private boolean resetText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpsuggest);
        initView();
    }
    private void initView() {

        TextView tv_title=(TextView) findViewById(R.id.txt_topBar_title);
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/title_font.otf");
        tv_title.setTypeface(tf);
        et_suggest=(EditText)findViewById(R.id.et_suggest);
        et_suggest.addTextChangedListener(emojiFilterWatcher);


    }
    private TextWatcher emojiFilterWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Skipped during a restore so the saved text stays the version from before the
            // rejected edit.
            if (!resetText) {
                // Selection end before the edit.
                cursorPos = et_suggest.getSelectionEnd();
                // 这里用s.toString()而不直接用s是因为如果用s，
                // 那么，tmp和s在内存中指向的是同一个地址，所以s只要改变，tmp也就改变了，
                // 那么表情过滤就失败了
                textBeforeEdit = s.toString();// 这里必须要重新生成一个字符串对象
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!resetText) {
                // Inserts of one char are never checked, so only pastes or multi-char inputs such
                // as surrogate pairs can be rejected.
                if (count >= 2) {// 表情符号的字符长度最小为2

                    try {
                        // start and count give the inserted text within s, including when a
                        // selection was replaced.
                        CharSequence input = s.subSequence(start, start
                                + count);
                        if (containsEmoji(input.toString())) {
                            // Set before setText, because setText fires this watcher again; that
                            // nested onTextChanged sees the flag and clears it.
                            resetText = true;
                            et_suggest.setText(textBeforeEdit);
                            et_suggest.invalidate();
                            Toast.makeText(CPSuggestActivity.this, "暂不支持表情输入",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (IndexOutOfBoundsException i) {
                        i.printStackTrace();
                    }
                }
            } else {
                // Second pass caused by the restore: clears the flag so the next user edit is
                // checked again.
                resetText = false;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    public void onClick(View v) {
        int i=v.getId();
        if(i==R.id.imgBtn_topBar_back){
            finish();
        }else if(i==R.id.btn_suggest){
            commitSuggest();
        }
    }

    private void commitSuggest() {
        //关闭输入法
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() supplies the window token, so a view must hold focus when the submit
        // button is tapped.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Succeeds for any non-empty text, including text of spaces only.
        if(et_suggest.getText()!=null&!"".equals(et_suggest.getText().toString())){
            //TODO：后台提交操作
            Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            Toast.makeText(this, "请先输入意见或建议！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Null or empty input returns false. Otherwise it returns true at the first char that
     * isEmojiCharacter() rejects.
     */
    public static boolean containsEmoji(String source) {
        if (source == null | "".equals(source)) {
            return false;
        }

        int len = source.length();
        for (int i = 0; i < len; i++) {
            // Works on UTF-16 chars, so a character above U+FFFF appears as two surrogate halves
            // (0xD800-0xDFFF), which fall outside every accepted range and make this return true.
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // True for NUL, tab, LF, CR, 0x20-0xD7FF and 0xE000-0xFFFD. Surrogate halves, 0xFFFE,
        // 0xFFFF and other codes below 0x20 return false.
        return (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
