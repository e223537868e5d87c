/*
 * Builds a fixed-height title bar entirely in code. initView sizes the bar at one tenth of the
 * display height and adds a left text button, a centered title, an icon left of the title, an
 * optional center container, and a right-hand horizontal group holding a progress spinner and a
 * right text button. Every child starts hidden, and each public setter shows and fills only its
 * own part. onLayout then re-places the title symmetrically about the screen's horizontal
 * midpoint, so side buttons of unequal width do not pull it off center.
 */
package com.brivivel.dalvoza.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.hanzibishun.R;

public class TopTitleBar extends RelativeLayout 
{
	private static final String _simpleName = TopTitleBar.class.getSimpleName();
	
	private Context _context;
	
	private TextView _leftItemView = null;
	private TextView _titleItemView = null;
	private TextView _rightItemView = null;
	private ProgressBar _progressBar = null;
	private ImageView _imageView = null;
	private LinearLayout _linearLayout = null;
	private RelativeLayout _centerLayout = null;
	
	private WindowManager _windowManager; 

	/**
	 * Display size in pixels, read once in initView; onLayout refreshes _widthPixels on every
	 * pass.
	 */
	private int _widthPixels;
	private int _heightPixels;
	/**
	 * _height is the bar height (display height / 10), and _width, 4 px less, is the height of the
	 * right-hand group; for a 1920 px tall display these are 192 and 188.
	 */
	private int _height;
	private int _width;

	public TopTitleBar(Context context) 
	{
		super(context);
		this._context = context;
		initView();
	}

	public TopTitleBar(Context context, AttributeSet attris) 
	{
		super(context, attris);
		this._context = context;
		initView();
	}
	
	public TopTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this._context = context;
		initView();
	}
	
	private void initView() 
	{
		setPadding(0,0,0,0);
		
		// The window manager is kept because onLayout reads the display width again on each
		// layout.
		_windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		
		_windowManager.getDefaultDisplay().getMetrics(dm);
				
		_widthPixels = dm.widthPixels; 
		_heightPixels = dm.heightPixels;
		
		_height = _heightPixels / 10;
		
		_width = _height - 4;
		
		// Takes effect only when layout params already exist at construction; otherwise nothing
		// changes here and the height comes from the params supplied later.
		ViewGroup.LayoutParams topLayoutParams = this.getLayoutParams();
		if (topLayoutParams != null) 
		{
			topLayoutParams.height = _height;
		}
		
		
		_leftItemView = new TextView(this._context);
		_titleItemView = new TextView(this._context);
		_imageView = new ImageView(this._context);
		_progressBar = new ProgressBar(this._context);
		_rightItemView = new TextView(this._context); 
		_centerLayout = new RelativeLayout(this._context);
			
		// 子控件的固定id，供相对布局引用
		_leftItemView.setId(1);
		_titleItemView.setId(3);
		_imageView.setId(4);
		_progressBar.setId(5);
		_rightItemView.setId(7);
		_centerLayout.setId(9);

		// With every part GONE, unused parts take no space until a setter turns them on.
		_leftItemView.setVisibility(View.GONE);
		_rightItemView.setVisibility(View.GONE);
		_progressBar.setVisibility(View.GONE);
		_imageView.setVisibility(View.GONE);
		_titleItemView.setVisibility(View.GONE);
		_centerLayout.setVisibility(View.GONE);
				

		_titleItemView.setSingleLine(true);
		// Marquee scrolling runs only while the view is selected; otherwise a long title is simply
		// cut to one line.
		_titleItemView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		_titleItemView.setGravity(Gravity.CENTER);
		_titleItemView.setTextColor(0xffffffff);
		_titleItemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		

		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The left button is pinned to the left edge and vertically centered, with a 20 px margin.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.leftMargin = 20;
		layoutParams.topMargin = 2;
		layoutParams.bottomMargin = 2;
		_leftItemView.setPadding(10,5,5,5);
		_leftItemView.setLayoutParams(layoutParams);
		addView(_leftItemView);
		
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		_titleItemView.setLayoutParams(layoutParams1);
		addView(_titleItemView);
		
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Rules refer to siblings by their fixed ids: 1 is the left button and 4097 is the
		// right-hand group, so the center container is squeezed between them. RelativeLayout
		// resolves these at measure time, so adding the group later still works.
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, 1);
		layoutParams2.addRule(RelativeLayout.LEFT_OF, 4097);
		_centerLayout.setLayoutParams(layoutParams2);
		addView(_centerLayout);

	
		
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The icon sits just left of the title (id 3).
		layoutParams3.addRule(RelativeLayout.LEFT_OF, _titleItemView.getId());
		layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams3.rightMargin = 4;
		// The icon is capped at a quarter of the bar height, e.g. 48 px for a 192 px bar.
		_imageView.setMaxWidth(_height >> 2);
		_imageView.setMaxHeight(_height >> 2);
		_imageView.setLayoutParams(layoutParams3);
		addView(_imageView);
		
		// Giving the group the height _width leaves 2 px of the bar free above and below it.
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, _width);
		
		_linearLayout = new LinearLayout(_context);
		_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// This id must match the LEFT_OF rule given to the center container.
		_linearLayout.setId(4097);
		_linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		_linearLayout.setPadding(0,0,0,0);
		layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams5.rightMargin = 4;
		_linearLayout.setLayoutParams(layoutParams5);
		
		// The spinner is a square a quarter of the bar height on each side.
		LinearLayout.LayoutParams progressBarlayoutParams = new LinearLayout.LayoutParams(_height >> 2,_height >> 2);
		_progressBar.setLayoutParams(progressBarlayoutParams);
		_linearLayout.addView(_progressBar);
		
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		_rightItemView.setLayoutParams(layoutParams4);
		_rightItemView.setPadding(5, 5, 10, 5);
		_rightItemView.setTextColor(getResources().getColor(android.R.color.white));
		// setTextSize(float) is in sp, unlike the title's explicit dip size.
		_rightItemView.setTextSize(20);
		_linearLayout.addView(_rightItemView);
		
		addView(_linearLayout);

		
	}
	
	/**
	 * Shows the spinner in the right-hand group; the no-argument SetRightItem hides it again.
	 */
	public void SetLeftItem()
	{
		_progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A value of -1 for either resource id leaves that property unchanged, and a null listener
	 * keeps any earlier one; the button is made visible in every case.
	 */
	public void SetLeftItem(int resId, int textResId,
			View.OnClickListener leftItemListener) 
	{
		_leftItemView.setVisibility(View.VISIBLE);
		if (resId != -1) 
		{
			_leftItemView.setBackgroundResource(resId);
		}
		if (textResId != -1) 
		{
			_leftItemView.setText(textResId);
		}
		if (leftItemListener != null) 
		{
			_leftItemView.setOnClickListener(leftItemListener);
		}
	}
	
	/**
	 * A null background or empty text leaves the current value. When text is given, the color is
	 * also set to white and the size to a fixed sp value.
	 */
	public void SetLeftItem(Drawable leftItemBackground, String text,
			View.OnClickListener leftItemListener) 
	{
		_leftItemView.setVisibility(View.VISIBLE);
		if (leftItemBackground != null) 
		{
			_leftItemView.setBackgroundDrawable(leftItemBackground);
		}
		if (!TextUtils.isEmpty(text)) 
		{
			_leftItemView.setText(text);
			_leftItemView.setTextColor(getResources().getColor(R.color.white));
			float txtsize = 16.669983F;
			_leftItemView.setTextSize(txtsize);
		}
		if (leftItemListener != null) 
		{
			_leftItemView.setOnClickListener(leftItemListener);
		}
	}
	
	public void SetRightItem()
	{
		_progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Uses the same -1 and null rules as the left button; the button is always made visible.
	 */
	public void SetRightItem(int resId, int textResId, View.OnClickListener rightListener) 
	{
		_rightItemView.setVisibility(View.VISIBLE);
		if (resId != -1) 
		{
			_rightItemView.setBackgroundResource(resId);
		}
		if (textResId != -1) 
		{
			_rightItemView.setText(textResId);
		}
		if (rightListener != null) {
			_rightItemView.setOnClickListener(rightListener);
		}
	}
	
	/**
	 * Unlike the left-hand Drawable overload, this one sets no text color or size.
	 */
	public void SetRightItem(Drawable resId, String text, View.OnClickListener rightListener) 
	{
		_rightItemView.setVisibility(View.VISIBLE);
		if (resId != null) 
		{
			_rightItemView.setBackgroundDrawable(resId);
		}
		if (!TextUtils.isEmpty(text)) 
		{
			_rightItemView.setText(text);
		}
		if (rightListener != null) {
			_rightItemView.setOnClickListener(rightListener);
		}
	}
	
	/**
	 * Exposes the right text button so callers can adjust it directly.
	 */
	public View getRightButton() {
		return _rightItemView;
	}
		
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
					
		_widthPixels = _windowManager.getDefaultDisplay().getWidth(); 
		
		// This runs after the normal RelativeLayout pass, so the horizontal bounds set below
		// override it while the title's top and bottom are kept.
		int leftLocation = _leftItemView.getRight();
		int rightLocation = _linearLayout.getLeft();
			
		int rightSize = rightLocation - _widthPixels/2;
		// The half-width is the smaller gap between the midline and either side, minus 4 px. For a
		// 1080 px screen with the left button ending at 200 and the group starting at 900:
		// rightSize is 360, the left gap is 340, and the title spans 204 to 876.
		int rightOffsetSize = Math.min(rightSize, _widthPixels / 2 - leftLocation);

		// 标题以屏幕中线为轴对称布局
		_titleItemView.layout((_widthPixels >> 1) - (rightOffsetSize - 4), _titleItemView.getTop(), (_widthPixels >> 1) + (rightOffsetSize - 4), _titleItemView.getBottom());
		
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
	}

	public void setButtonTextSize(float size) 
	{
		_leftItemView.setTextSize(size);
		_rightItemView.setTextSize(size);
	}

	/**
	 * Each call adds another child and earlier views stay. A null view still shows the container,
	 * but empty.
	 */
	public void setCenterView(View view) 
	{
		_centerLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		if (view != null) 
		{
			view.setLayoutParams(layoutParams);
			_centerLayout.addView(view);
		}
	}
	

	/**
	 * With -1 the icon is shown but keeps its current image.
	 */
	public void setImageViewMenu(int imageViewId) 
	{
		_imageView.setVisibility(View.VISIBLE);
		if (imageViewId != -1) 
		{
			_imageView.setImageResource(imageViewId);
		}
	}
	
	public void setImageViewMenu(Drawable imageDrawable) 
	{
		_imageView.setVisibility(View.VISIBLE);
		if (imageDrawable != null) {
			_imageView.setImageDrawable(imageDrawable);
		}
	}
	
	/**
	 * A null listener leaves any earlier one in place.
	 */
	public void setImageViewMenuListener(View.OnClickListener imageViewListener) 
	{
		if (imageViewListener != null) {
			_imageView.setOnClickListener(imageViewListener);
		}
	}
	
	public void setLeftButtonTextColor(int color) {
		_leftItemView.setTextColor(color);
	}

	/**
	 * The resource is resolved as a color state list, so state-dependent colors apply; -1 skips
	 * the call.
	 */
	public void setLeftButtonTextColorId(int resid) {
		if (resid != -1) {
			_leftItemView.setTextColor(_context.getResources()
					.getColorStateList(resid));
		}
	}
	
	public void setLeftButtonTextSize(int size) {
		_leftItemView.setTextSize(size);
	}
	
	public void setRightButtonTextColor(int color) {
		_rightItemView.setTextColor(color);
	}
	
	public void setRightButtonTextColorId(int resid) {
		if (resid != -1) {
			_rightItemView.setTextColor(_context.getResources()
					.getColorStateList(resid));
		}
	}

	public void setRightButtonTextSize(int size) {
		_rightItemView.setTextSize(size);
	}
	
	/**
	 * The title is shown even for -1, which keeps the previous text.
	 */
	public void setTitle(int resId) {
		_titleItemView.setVisibility(View.VISIBLE);
		if (resId != -1) {
			_titleItemView.setText(resId);
		}
	}
	
	/**
	 * Empty or null text still shows the title with its previous text.
	 */
	public void setTitle(String title) {
		_titleItemView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(title)) {
			_titleItemView.setText(title);
		}
	}
	
	public void setTitleOnClickListen(View.OnClickListener titleOnClickListener) {
		if (titleOnClickListener != null) {
			_titleItemView.setOnClickListener(titleOnClickListener);
		}
	}
	
	public void setTitleTextColor(int color) {
		_titleItemView.setTextColor(color);
	}
	
	public void setTitleTextSize(float size) {
		_titleItemView.setTextSize(size);
	}
}
