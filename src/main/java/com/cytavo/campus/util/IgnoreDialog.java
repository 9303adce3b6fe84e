/*
 * Popup dialog that offers reasons for dismissing a recommended item and reports the chosen reason
 * through OnIgnoreListener. Each constructor inflates menu_ignore and hides both reason groups,
 * then reveals and wires the group that matches inviteableType. onClick maps the tapped view to a
 * pair of codes, and ignore forwards them and closes the dialog. show plays a slide-up animation
 * on the root panel.
 */
package com.cytavo.campus.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.InventBen;
import com.cytavo.campus.bean.Inviteable;

public class IgnoreDialog extends Dialog implements View.OnClickListener {

	/**
	 * Public reason codes; onClick passes 11 to 15 and 21 to 24 as the first argument of onIgnore.
	 */
	public static final int TYPE_INVITELETTER = 1;
	public static final int TYPE_POSITION = 2;

	public static final int TYPE_SALARY_SATISFIED = 11;// 面试函：工资满意不向后执行
	public static final int TYPE_WORKPLACE_SUITABLE = 12;// 面试函：工作地点合适另一职位向后执行
	public static final int TYPE_POSITIONTYPE_SUITABLE = 13;// 面试函：职位类型合适另一职位向后执行
	public static final int TYPE_PRACTICETIME_SUITABLE = 14;// 招牌函：实习起始时间合适继续向后执行（合适其他职位）
	public static final int TYPE_OTHERREASON = 15;// 其他原因
	public static final int TYPE_NOT_INTERESTED_COMPANY = 21;// z招聘会不感兴趣企业
	public static final int TYPE_NOT_INTERESTED_CONTENT = 22;// 招聘会不感兴趣内容
	public static final int TYPE_NOT_SUITABLE_TIME = 23;// 招聘会不感兴趣时间
	public static final int TYPE_SUITABLE_PLACE = 24;// 招聘会不合适地点

	public static final int TYPE_INVITElETTER_OTHERREASON = 7;//招聘函其他
	public static final String OTHER_REASON = "IgnoreDialog";
	public static final int TYPE_RECOMMEDN_OTHERREASON = 8;//推荐职位其他原因
	private Context context;
	private View mParent;

	private InventBen mPosition;
	private Inviteable mInviteable;
	private OnIgnoreListener mListener;

	private int type_otherreason;

	/**
	 * inviteableType 1 shows the position group with four reasons, and 2 shows the seminar group
	 * with company, time and place. Any other value leaves only the cancel button wired. Keeps the
	 * InventBen it is given.
	 */
	public IgnoreDialog(Context context, int inviteableType, InventBen position, int type) {
		super(context, R.style.menu_ignore);
		setContentView(R.layout.menu_ignore);
		this.context = context;
		mPosition = position;
		type_otherreason = type;

		mParent = findViewById(R.id.parent);
		View position_parent = findViewById(R.id.position_parent);
		View seminar_parent = findViewById(R.id.seminar_parent);

		position_parent.setVisibility(View.GONE);
		seminar_parent.setVisibility(View.GONE);

		// 根据个性化内容类型显示相应的筛选框
		if (inviteableType == 1) {// 个性化内容为面邀贴
			findViewById(R.id.salary).setOnClickListener(this);
			findViewById(R.id.donotLike).setOnClickListener(this);
			findViewById(R.id.address).setOnClickListener(this);
			findViewById(R.id.otherreason).setOnClickListener(this);
			position_parent.setVisibility(View.VISIBLE);

		} else if (inviteableType == 2) {// 个性化内容为招聘会
			findViewById(R.id.not_intereset_company).setOnClickListener(this);
			findViewById(R.id.not_suitable_time).setOnClickListener(this);
			findViewById(R.id.not_suitable_place).setOnClickListener(this);

			seminar_parent.setVisibility(View.VISIBLE);

		}
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	/**
	 * Same as the InventBen constructor, but it keeps an Inviteable, and type 2 also wires the
	 * seminar-content reason.
	 */
	public IgnoreDialog(Context context, int inviteableType, Inviteable inviteable, int type) {
		super(context, R.style.menu_ignore);
		setContentView(R.layout.menu_ignore);
		this.context = context;
		mInviteable = inviteable;
		type_otherreason = type;

		mParent = findViewById(R.id.parent);
		View position_parent = findViewById(R.id.position_parent);
		View seminar_parent = findViewById(R.id.seminar_parent);

		position_parent.setVisibility(View.GONE);
		seminar_parent.setVisibility(View.GONE);

		// 根据个性化内容类型显示相应的筛选框
		if (inviteableType == 1) {// 个性化内容为面邀贴
			findViewById(R.id.salary).setOnClickListener(this);
			findViewById(R.id.donotLike).setOnClickListener(this);
			findViewById(R.id.address).setOnClickListener(this);
			findViewById(R.id.otherreason).setOnClickListener(this);
			position_parent.setVisibility(View.VISIBLE);

		} else if (inviteableType == 2) {// 个性化内容为招聘会
			findViewById(R.id.not_intereset_seminar_content).setOnClickListener(this);
			findViewById(R.id.not_intereset_company).setOnClickListener(this);
			findViewById(R.id.not_suitable_time).setOnClickListener(this);
			findViewById(R.id.not_suitable_place).setOnClickListener(this);

			seminar_parent.setVisibility(View.VISIBLE);

		}
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setOnIgnoreListener(OnIgnoreListener listener) {
		mListener = listener;
	}

	public OnIgnoreListener getOnIgnoreListener() {
		return mListener;
	}

	@Override
	public void onClick(View v) {
		// Example: tapping salary calls onIgnore(11, -1, null, null, 1); the seminar reasons send
		// -1 as inviteletter_type, except company, which sends 4.
		switch (v.getId()) {
		case R.id.salary:// 工资不合适
			ignore(TYPE_SALARY_SATISFIED, -1, null, null, 1, -1);
			break;
		case R.id.donotLike:// 职位不喜欢
			ignore(TYPE_POSITIONTYPE_SUITABLE, -1, null, null, 2, -1);
			break;
		case R.id.address:// 工作地点不合适
			ignore(TYPE_WORKPLACE_SUITABLE, -1, null, null, 3, -1);
			break;
		case R.id.otherreason:// 其他原因
			ignore(TYPE_OTHERREASON, -1, null, null, 5, -1);
			break;
		case R.id.not_intereset_company:// 不感兴趣企业
			ignore(TYPE_NOT_INTERESTED_COMPANY, -1, null, null, 4, -1);
			break;
		case R.id.not_intereset_seminar_content:// 不感兴趣演讲内容
			ignore(TYPE_NOT_INTERESTED_CONTENT, -1, null, null, -1, -1);
			break;

		case R.id.not_suitable_time:// 时间不合适
			ignore(TYPE_NOT_SUITABLE_TIME, -1, null, null, -1, -1);
			break;
		case R.id.not_suitable_place:// 招聘会地点不合适
			ignore(TYPE_SUITABLE_PLACE, -1, null, null, -1, -1);
			break;
		// Cancel still reports to the listener, with code 24 and inviteletter_type 9, before the
		// dialog closes.
		case R.id.cancel:// 取消
			ignore(TYPE_SUITABLE_PLACE, -1, null, null, 9, -1);

			dismiss();
			break;
		}

	}

	@Override
	public void show() {
		// The animation starts after super.show(), so the panel is already attached to the shown
		// window.
		super.show();
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.popup_up_anim);

		mParent.startAnimation(anim);
	}

	/**
	 * Forwards only the first five arguments; with no listener set, the choice is dropped but the
	 * dialog still closes.
	 */
	private void ignore(int type, int ignore_type, String ignore_id, String showName, int inviteletter_type,
			int recommend_type) {
		if (mListener != null) {
			mListener.onIgnore(type, ignore_type, ignore_id, showName,inviteletter_type);
		}

		dismiss();
	}

	/**
	 * From this class, ignore_type, ignore_id and showName always arrive as -1, null and null.
	 */
	public interface OnIgnoreListener {
		void onIgnore(int type, int ignore_type, String ignore_id, String showName, int inviteletter_type);
	}

}
