/*
 * Drives an overlay menu inside a ViewGroup that swaps between four page views: main, overview,
 * more and hudong. init must run first: it loads the animations, creates the pages with a
 * back-reference to this controller, hides the container and shows the main page. clickMenuButton
 * toggles the overlay open or closed, optionally blurs a screenshot behind it, and rotates the
 * menu button. The show methods replace the container's single child and play the enlarge
 * animation, and they do nothing while that animation is running.
 */
package cn.net.belmerix.museum.myviews;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.main.ParentActivity;
import cn.net.belmerix.museum.neimenggu.R;

public class TurnplateViewCtrl {

	ParentActivity context;

	public ViewGroup layoutview;
	public View menu_view;
	
	public boolean showMenu;
	public boolean ignoreBlur;
	
	/**
	 * Set true while the enlarge animation plays and false when it ends. It blocks page swaps in
	 * the middle of that animation; the shrink and rotate animations never change it.
	 */
	private boolean animationrun;
	private Animation animation, animation_back,animation_menu; // 背景出来时的动画，背景消失时的动画
	
	public interface OnMuseumMenuClickListener {
		public void OnMuseumMenuClick();
	}

	public OnMuseumMenuClickListener onMuseumMenuClickListener;
	public View.OnClickListener menuview_onclick_listener;

	private TurnplateView_Main view_main;
	private TurnplateView_More view_more;
	private TurnplateView_Overview view_overview;
	private TurnplateView_Hudong view_hudong;

	private View currentView;

	String tag = "TurnplateViewCtrl";

	public void init(ParentActivity context, ViewGroup layoutview,boolean ignoreBlur) {
		this.context = context;
		this.layoutview = layoutview;
		this.ignoreBlur=ignoreBlur;
		animation_menu=AnimationUtils.loadAnimation(context, R.anim.menu_rotate);
		animation = AnimationUtils.loadAnimation(context, R.anim.fangda);

		animationrun = false;
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation anim) {
				animationrun = false;
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
				animationrun = true;
			}

			@Override
			public void onAnimationStart(Animation anim) {
				animationrun = true;
			}
		});

		animation_back = AnimationUtils.loadAnimation(context, R.anim.suoxiao);
		animation_back.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation anim) {
				// The container is hidden only after the closing shrink animation has finished
				// playing.
				TurnplateViewCtrl.this.layoutview.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {

			}

			@Override
			public void onAnimationStart(Animation anim) {

			}
		});

		
		
		showMenu = false;

		this.layoutview.setVisibility(View.INVISIBLE);

		menuview_onclick_listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickMenuButton(view);
			}
		};
		
		view_main = new TurnplateView_Main(context,this);
		view_overview = new TurnplateView_Overview(context,this);
		view_more = new TurnplateView_More(context,this);
		view_hudong = new TurnplateView_Hudong(context,this);

		// The container holds one page at a time, and the main page is the first one shown.
		this.layoutview.removeAllViews();
		this.layoutview.addView(view_main);
	}
		
	public void menuButtonBack(){
		// Does nothing while the menu is closed. From a sub-page it returns to main. On main, or
		// before any page was tracked, it closes the menu by toggling.
		if (showMenu){
			if(null!=currentView&&currentView!=view_main)
				showMain();
			else{
				currentView=view_main;
				clickMenuButton();
			}
		}
	}
	
	public void showMain() {
		if (animationrun)
			return;
		if (currentView != null) currentView.clearAnimation();
		layoutview.removeAllViews();
		layoutview.addView(view_main);
		view_main.startAnimation(animation);
		currentView = view_main;
	}

	public void showMore() {
		if (animationrun)
			return;
		if (currentView != null) currentView.clearAnimation();
		layoutview.removeAllViews();
		layoutview.addView(view_more);
		view_more.startAnimation(animation);
		currentView = view_more;
	}

	public void showOverview() {
		if (animationrun)
			return;
		if (currentView != null) currentView.clearAnimation();
		layoutview.removeAllViews();
		layoutview.addView(view_overview);
		view_overview.startAnimation(animation);
		currentView = view_overview;
	}

	public void showHudong() {
		if (animationrun)
			Log.e("TurnplateViewCtrl", "showHudong 1");
		else {
			Log.e("TurnplateViewCtrl", "showHudong 2");
			if (currentView != null) {
				Log.e("TurnplateViewCtrl", "showHudong 3");
				currentView.clearAnimation();
			}
			Log.e("TurnplateViewCtrl", "showHudong 4");
			layoutview.removeAllViews();
			// The hudong page alone gets LinearLayout params sized to the full screen recorded in
			// Variable, which matches the screen-based coordinates it lays its menu out from.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Variable.ScreenWidth, Variable.ScreenHeight);
			view_hudong.setLayoutParams(lp);
			layoutview.addView(view_hudong);

			Log.e("TurnplateViewCtrl", "showHudong 5   " + view_main.getWidth() + " " + view_hudong.getHeight());
			view_hudong.startAnimation(animation);
			Log.e("TurnplateViewCtrl", "showHudong 6");
			currentView = view_hudong;
		}
	}
	
	/**
	 * Passes null, so the menu_view cached by an earlier click is reused.
	 */
	public void clickMenuButton(){
		clickMenuButton(null);
	}

	/**
	 * 点击菜单按钮的处理
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	public void clickMenuButton(View view) {
		// menu_view is cached from the first non-null view: either that view is the title_menu
		// button itself, or title_menu is looked up inside it. The cache is needed for the
		// rotation at the end of this method.
		if (menu_view == null && view != null) {
			if(view.getId()==R.id.title_menu){
				menu_view=view;
			}
			else{
				menu_view = view.findViewById(R.id.title_menu);
			}
		}
		// A null or main currentView is pinned to main, so the first opening animates the main
		// page.
		if(currentView==null||currentView==view_main){
			currentView = view_main;
		}

		// 虚化背景
		showMenu = !showMenu;
		// Opening: unless ignoreBlur is set, the activity's blurred screenshot becomes the
		// container background. If that step fails, the error is printed and the menu still opens
		// without blur. The container is made visible before the enlarge animation starts.
		if (showMenu) {
			if(!ignoreBlur){
				try {
					context.screenShot = context.ScreenShotToBlur();
					layoutview.setBackground(new BitmapDrawable(null,context.screenShot));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			layoutview.setVisibility(View.VISIBLE);

			// 播放动画
			currentView.startAnimation(animation);
		} else {
			// Closing only plays the shrink animation; the container is hidden by animation_back's
			// end listener.
			currentView.startAnimation(animation_back);
		}
		// The menu button rotates on both opening and closing.
		menu_view.startAnimation(animation_menu);

		Log.e(tag, "onMuseumMenuClickListener.OnMuseumMenuClick");
		// The listener is told after every toggle, whether the menu opened or closed.
		if (onMuseumMenuClickListener != null) {
			onMuseumMenuClickListener.OnMuseumMenuClick();
			Log.i(tag, "onMuseumMenuClickListener!=null");
		}
	}
}
