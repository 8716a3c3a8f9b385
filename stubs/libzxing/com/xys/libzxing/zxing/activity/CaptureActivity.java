// Stand-in for the xys libzxing camera scanner (not served here): the user types or pastes the text
// the camera would read; 确定 returns it as RESULT_OK with the extra "result".
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText edt_result = new EditText(this);
        edt_result.setHint("输入或粘贴二维码内容");
        Button btn_ok = new Button(this);
        btn_ok.setText("确定");
        btn_ok.setOnClickListener(v -> {
            String text = edt_result.getText().toString().trim();
            if (text.length() == 0) {
                edt_result.setError("请输入二维码内容");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        });
        root.addView(edt_result);
        root.addView(btn_ok);
        setContentView(root);
    }
}
