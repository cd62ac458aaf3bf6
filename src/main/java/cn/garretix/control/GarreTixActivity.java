package cn.garretix.control;

import cn.net.belmerix.museum.game.MyTreasureARActivity;

/**
 * The treasure-hunt AR screen under the name GameShowActivity starts and MainApplication
 * registers. It is MyTreasureARActivity: the beans GameShowActivity sets through
 * GarreTixActivity.beans are MyTreasureARActivity's own static field.
 */
public class GarreTixActivity extends MyTreasureARActivity {
}
