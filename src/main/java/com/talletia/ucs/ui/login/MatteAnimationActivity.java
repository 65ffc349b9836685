/*
 * Plays a two-page animated introduction and ends on a button that fades the second page out.
 * onCreate binds the views and starts MatteAnimationHandler with message 1 after 30 ms, at
 * rotation -60. The handler, runnables and listeners created here all receive this activity and
 * share its view fields and rotation. The package-level animate and show methods stagger their
 * effects with post and postDelayed. The first press of the next button rotates the first page
 * away and swaps the titles; a later press fades out the second page, with FinishAnimationListener
 * attached to that fade.
 */
package com.talletia.ucs.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obvivio.tv.R;
import com.talletia.ucs.ui.common.view.DrawView;

public class MatteAnimationActivity extends Activity {
    View firstPageTitle;
    View redCircle;
    View purpleCircle;
    View greenCircle;
    View blueCircle;
    View subtitle;
    View dashLineLeft;
    View dashLineRight;
    ImageView tvImage;
    ImageView pcImage;
    ImageView phoneImage;

    View secondCenter;
    DrawView leftCircle;
    DrawView rightCircle;
    View secondVoice;
    View secondReplay;
    View secondHidden;
    View secondVideo;
    View secondHistory;

    View secondOnline;
    DrawView circle1;
    DrawView circle2;
    DrawView circle3;
    DrawView circle4;

    View nextButton;
    View nextText;
    View nextArrow;
    /**
     * Starting angle shared with MatteAnimationHandler: -60 for the first page and -180 for the
     * second-page rotation.
     */
    int rotation = 0;

    /**
     * Created together with the activity on the main thread, so its messages run only after
     * onCreate returns.
     */
    Handler animHandler = new MatteAnimationHandler(this);

    private View secondPageTitle;
    private View secondSubtitle;
    private View dashLineLeft2;
    private View dashLineRight2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matte_animation);

        circle1 = (DrawView) findViewById(R.id.circle1);
        circle2 = (DrawView) findViewById(R.id.circle2);
        circle3 = (DrawView) findViewById(R.id.circle3);
        circle4 = (DrawView) findViewById(R.id.circle4);

        tvImage = (ImageView) findViewById(R.id.image_tv);
        pcImage = (ImageView) findViewById(R.id.image_pc);
        phoneImage = (ImageView) findViewById(R.id.image_phone);
        redCircle = findViewById(R.id.circle_red);
        purpleCircle = findViewById(R.id.circle_purple);
        greenCircle = findViewById(R.id.circle_green);
        blueCircle = findViewById(R.id.circle_blue);

        firstPageTitle = findViewById(R.id.first_page_title);
        subtitle = findViewById(R.id.subtitle);
        dashLineLeft = findViewById(R.id.dash_line_left);
        dashLineRight = findViewById(R.id.dash_line_right);

        nextButton = findViewById(R.id.next_btn);
        nextText = findViewById(R.id.next_text);
        nextArrow = findViewById(R.id.next_arrow);

        rotation = -60;
        // Sent before the second-page views are looked up. This works because the 30 ms message
        // cannot run until onCreate has finished assigning them.
        animHandler.sendEmptyMessageDelayed(1, 30);

        secondCenter = findViewById(R.id.second_center);
        leftCircle = (DrawView) findViewById(R.id.leftCircle);
        rightCircle = (DrawView) findViewById(R.id.rightCircle);
        secondVoice = findViewById(R.id.seconde_voice);
        secondReplay = findViewById(R.id.second_replay);
        secondHidden = findViewById(R.id.second_hidden);
        secondVideo = findViewById(R.id.second_video);
        secondHistory = findViewById(R.id.second_history);

        secondOnline = findViewById(R.id.second_online);

        secondPageTitle = findViewById(R.id.second_page_title);
        secondSubtitle = findViewById(R.id.second_subtitle);
        dashLineLeft2 = findViewById(R.id.dash_line_left2);
        dashLineRight2 = findViewById(R.id.dash_line_right2);
    }

    void animateSecondCenter() {
        // Runs ZoomOutUpRunnable on the second page's centre view 100 ms later.
        secondCenter.postDelayed(new ZoomOutUpRunnable(this), 100);
    }

    /** 依次显示电视、电脑、手机图标 */
    void animateDeviceImages() {
        // Staggered start: the TV image at once, the PC after 250 ms and the phone after 550 ms.
        tvImage.post(new ZoomOutLogoRunnable(this));
        pcImage.postDelayed(new ZoomOutPcRunnable(this), 250);
        phoneImage.postDelayed(new ZoomOutPhRunnable(this), 550);
    }

    void animateRedPurpleCircles() {
        // Red starts immediately and purple 100 ms later; the green and blue pair below uses the
        // same spacing.
        redCircle.post(new ZoomOutLastRunnable(this));
        purpleCircle.postDelayed(new ZoomOutFirstLogo(this), 100);
    }

    void animateGreenBlueCircles() {
        greenCircle.post(new ZoomOutSecondLogo(this));
        blueCircle.postDelayed(new ZoomOutThirdLogo(this), 100);
    }

    /** 将下一步按钮切换为登录样式并淡入显示 */
    void showLoginNextButton() {
        ((ImageView) nextText).setImageResource(R.drawable.animation_next_login);
        // The width changes to act_ani_snext_width together with the image. FadeInTitlesListener
        // receives the events of the button's fade-in.
        ViewGroup.LayoutParams layoutParams = nextText.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.act_ani_snext_width);
        nextText.setLayoutParams(layoutParams);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in);
        fadeIn.setAnimationListener(new FadeInTitlesListener(this));
        // setAnimation attaches the fade, so it plays as the button is drawn after becoming
        // visible.
        nextButton.setAnimation(fadeIn);
        nextButton.setVisibility(View.VISIBLE);
    }

    void startSecondPageRotation() {
        // The second page starts from -180 degrees, and message 3 is sent without a delay.
        rotation = -180;
        animHandler.sendEmptyMessage(3);
    }

    /** 淡入第一页标题，再依次显示副标题、下一步按钮和虚线 */
    void showFirstPageTitles() {
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in);
        firstPageTitle.setAnimation(fadeIn);
        firstPageTitle.setVisibility(View.VISIBLE);
        // Timed from the title fade: the subtitle at 300 ms, the button shake at 500 ms and both
        // dash lines at 600 ms.
        subtitle.postDelayed(new FadeInLogo(this), 300);
        nextButton.postDelayed(new ShakeRunnable(this), 500);
        dashLineLeft.postDelayed(new FadeInPageRunnable(this), 600);
        dashLineRight.postDelayed(new FadeInSecondPageRunnable(this), 600);
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                // A gone second page means this is the first press.
                if (findViewById(R.id.second_page).getVisibility() == View.GONE) {
                    Animation firstPageHide = AnimationUtils.loadAnimation(this,
                            R.anim.animation_fade_out);
                    // The button fades out, and HideTitlesListener receives its animation events.
                    firstPageHide.setAnimationListener(new HideTitlesListener(this));
                    nextButton.setAnimation(firstPageHide);
                    nextButton.setVisibility(View.GONE);

                    Animation firstCenterAnim = AnimationUtils.loadAnimation(this,
                            R.anim.animation_rotate_out);
                    firstCenterAnim.setAnimationListener(new HideFirstPageListener(this));
                    // startAnimation rotates the first page out immediately, and
                    // HideFirstPageListener receives its events.
                    findViewById(R.id.first_page).startAnimation(firstCenterAnim);

                    // The titles are swapped 400 ms into the transition.
                    findViewById(R.id.first_title_layout).postDelayed(new TitleSwapRunnable(this), 400);
                } else {
                    Animation secondPageAnim = AnimationUtils.loadAnimation(this,
                            R.anim.animation_fade_out);
                    // All three fades are set to 600 ms, so the page, the button and the titles
                    // disappear together.
                    secondPageAnim.setDuration(600);
                    Animation nextBtnAnim = AnimationUtils.loadAnimation(this,
                            R.anim.animation_fade_out);
                    nextBtnAnim.setDuration(600);
                    Animation secondTitleAnim = AnimationUtils.loadAnimation(this,
                            R.anim.animation_fade_out);
                    secondTitleAnim.setDuration(600);
                    // Only the page fade carries FinishAnimationListener, so the closing step
                    // follows the second page's fade.
                    secondPageAnim.setAnimationListener(new FinishAnimationListener(this));
                    findViewById(R.id.second_page).setAnimation(secondPageAnim);
                    findViewById(R.id.next_btn).setAnimation(nextBtnAnim);
                    
                    // Animations still attached to the title children are cleared, so only the
                    // title layout's fade applies to them.
                    secondPageTitle.clearAnimation();
                    secondSubtitle.clearAnimation();
                    dashLineLeft2.clearAnimation();
                    dashLineRight2.clearAnimation();
                    findViewById(R.id.second_title_layout).setAnimation(secondTitleAnim);
                    
                    // The views become GONE right away, and their attached fades play as they
                    // disappear.
                    findViewById(R.id.second_page).setVisibility(View.GONE);
                    findViewById(R.id.next_btn).setVisibility(View.GONE);
                    findViewById(R.id.second_title_layout).setVisibility(View.GONE);
                }
                break;
        }
    }
}
