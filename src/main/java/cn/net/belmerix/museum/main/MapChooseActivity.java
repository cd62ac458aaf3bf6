/*
 * Shows a "My Map" list of the places that are their own parent, read from the local database
 * through DBSearch and shown by ListAdapterMapChoose. The query runs synchronously in init(), and
 * the adapter is attached 300 ms later on the main thread.
 */
package cn.net.belmerix.museum.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.museum.adapter.ListAdapterMapChoose;
import cn.net.belmerix.museum.neimenggu.R;

import java.util.ArrayList;
import java.util.List;

public class MapChooseActivity extends ParentActivity {

    ListView listview;
    List<MapBean> mapbeans;
    List<PlaceBean> placeBeans;
    private DBSearch dbSearch;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapchoose);

        // Passes no menu-click listener, unlike the home screen.
        initMuseumTitle(null);
        initOtherActivityTitle();
        init();
    }

    public void init(){

        dbSearch = new DBSearch(this);

        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText("我的地图");

        float btn_w = Variable.ScreenWidth / 4.0F;
        float btn_h = 0.3809524F * btn_w;

        listview = (ListView)findViewById(R.id.listview);

        mapbeans = new ArrayList<MapBean>();

        // placeid=parentid keeps only rows that are their own parent, ordered by placeid.
        placeBeans = dbSearch.getPlaceBeans("SELECT * FROM place where placeid=parentid order by placeid");

        Handler handler = new Handler();
        // The list stays empty until this delayed post attaches the adapter.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.setAdapter(new ListAdapterMapChoose((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        ,context,placeBeans,dbSearch));

            }
        }, 300);

    }
}
