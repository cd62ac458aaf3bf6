/*
 * Shows the game rules screen, sizes its two images from the screen width, and moves on to
 * GameShowActivity when the second image is tapped, closing itself as it does.
 */
package cn.net.belmerix.museum.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.main.ParentActivity;
import cn.net.belmerix.museum.neimenggu.R;

public class GameRuleActivity extends ParentActivity {

    private ImageView image1;
    private ImageView image2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rule);
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        Boolean isshow = false;
        isshow = sp.getBoolean("isshowGameRule", true);
        // the rule page is always shown, regardless of the stored flag
        isshow = true;
        if (isshow) {
            initid();
            // commit writes synchronously, so the flag is stored before the screen finishes
            // building.
            sp.edit().putBoolean("isshowGameRule", false).commit();
        } else {
            Intent intent = new Intent(GameRuleActivity.this, GameShowActivity.class);
            intent.putExtra("flg", "GameRuleActivity");
            startActivity(intent);
            this.finish();
        }
        initMuseumTitle(null);
        initOtherActivityTitle();
    }

    /**
     * Colours the title bar, shows the title text and sizes both images; the first spans the full
     * screen width and the second two thirds of it.
     */
    private void initid() {
        findViewById(R.id.title_bg).setBackgroundColor(getResColor(R.color.app_bg));
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("游戏规则");
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        resetImageSize(image1, Variable.ScreenWidth, 640, 668);
        resetImageSize(image2, Variable.ScreenWidth * 2 / 3, 410, 100);

        // The second image acts as the start button.
        image2.setOnClickListener(new View.OnClickListener() {
            private Intent intent;

            @Override
            public void onClick(View v) {
                intent = new Intent(GameRuleActivity.this, GameShowActivity.class);
                startActivity(intent);
                // Finishing removes the rules screen from the back stack, so pressing Back in the
                // game does not return here.
                GameRuleActivity.this.finish();
            }
        });
    }
}
