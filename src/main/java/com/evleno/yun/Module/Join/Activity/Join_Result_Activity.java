/*
 * Confirmation screen shown after signing up. The back label just closes it, while the commit
 * button calls To_Activity with the share screen and then finishes this one, so it leaves the back
 * stack.
 */
package com.evleno.yun.Module.Join.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;

public class Join_Result_Activity extends Base_Activity implements View.OnClickListener {
	private Button btn_Commit;
	private TextView tv_back, tv_Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before InitView so that its findViewById calls can find the views.
		setContentView(R.layout.activity_join_result);
		InitView();
		super.onCreate(savedInstanceState);
	}

	private void InitView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_Title = (TextView) findViewById(R.id.tv_Title);
		tv_Title.setText("报名确认");
		btn_Commit = (Button) findViewById(R.id.btn_Commit);
		btn_Commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_Commit:
			To_Activity(Join_Share_New_Activity.class);
			finish();
			break;
		default:
			break;
		}
	}
}
