/*
 * Looks up an exhibit by the code typed into a text field and opens its detail screen, or opens a
 * QR scanner. The search button and the keyboard's search action both call query. query runs a
 * parameterized SELECT on the place table, copies the first matching row into a PlaceBean and
 * sends it serialized in the intent extras. The database handle is fetched once in init, so query
 * can only work after init has run.
 */
package cn.net.belmerix.museum.main;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.museum.neimenggu.R;

import com.google.zxing.client.android.CaptureActivity;

public class SerachActivity extends ParentActivity implements View.OnClickListener
{
	private EditText myEdittext;
	private ImageButton serach;
	private ImageButton qrcode;
	/**
	 * Reused for whichever screen onClick or query launches last.
	 */
	private Intent intent;
	
	private SQLiteDatabase db;
	
	/**
	 * Holds the row found by the latest successful query; the same object is what gets passed to
	 * the detail screen.
	 */
	private	PlaceBean placeBean;
	
	
	private TextView title_text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach);
		init();
		initMuseumTitle(null);
		initOtherActivityTitle();
	}

	private void init() {
		myEdittext=(EditText)findViewById(R.id.myEdittext);
		serach=(ImageButton) findViewById(R.id.serach);
		qrcode=(ImageButton) findViewById(R.id.qrcode);
		
		
		title_text=(TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("文物查询");
		
		
		
		// Width comes from Variable.ScreenWidth, which SplashActivity fills from the display
		// metrics, so this sizing depends on the startup screen having run in this process.
		resetImageSize(serach, Variable.ScreenWidth/3, 173, 193);
		resetImageSize(qrcode, Variable.ScreenWidth/3, 173, 193);
		serach.setOnClickListener(this);
		qrcode.setOnClickListener(this);
		
		//获取数据库的对象
		db=MyDatabase.getInstance(this);
		
		// Returning true for IME_ACTION_SEARCH consumes the action so the keyboard does nothing
		// more; any other action returns false and keeps its default handling.
		myEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                System.out.println("搜索");
	                query();
	                return true;
	            }
	            return false;
	        }
	        
	    });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serach:
			//搜索
			query();
			break;
	
		case R.id.qrcode:
			// The scanner is started with startActivity, not for a result, so nothing it scans
			// comes back to this screen.
			intent=new Intent(this,CaptureActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}

	/**
	 * The typed code is trimmed and bound as a query argument rather than spliced into the SQL
	 * text.
	 */
	private void query() {
		
		//搜索的编号
		String symbol=myEdittext.getText().toString().trim();
		
		String sql="select * from place where symbol =?";
		
		Cursor cursor=db.rawQuery(sql, new String[]{symbol});
		
		// 判空
		if(cursor.getCount()>0){
			//搜索到的文物
			//指向第一条记录
			cursor.moveToFirst();
			
			// If several rows share the same symbol, only the first one returned is used.
			placeBean=new PlaceBean();
						
						// getColumnIndexOrThrow throws IllegalArgumentException when a column is
						// missing, so every column read below must exist in the place table.
						placeBean.setPlaceid(cursor.getInt(cursor.getColumnIndexOrThrow("placeid")));

						placeBean.setParentid(cursor.getInt(cursor
								.getColumnIndexOrThrow("parentid")));

						placeBean.setPlacetypeid(cursor.getString(cursor
								.getColumnIndexOrThrow("placetypeid")));

						placeBean.setTitle(cursor.getString(cursor
								.getColumnIndexOrThrow("title")));

						placeBean.setSubtitle(cursor.getString(cursor
								.getColumnIndexOrThrow("subtitle")));

						placeBean.setDescription(cursor.getString(cursor
								.getColumnIndexOrThrow("description")));

						placeBean.setIcon_imageid(cursor.getString(cursor
								.getColumnIndexOrThrow("icon_imageid")));

						placeBean.setImageid1(cursor.getString(cursor
								.getColumnIndexOrThrow("imageid1")));

						placeBean.setImageid2(cursor.getString(cursor
								.getColumnIndexOrThrow("imageid2")));

						placeBean.setImageid3(cursor.getString(cursor
								.getColumnIndexOrThrow("imageid3")));

						placeBean.setImageid4(cursor.getString(cursor
								.getColumnIndexOrThrow("imageid4")));

						placeBean.setImageid5(cursor.getString(cursor
								.getColumnIndexOrThrow("imageid5")));
						
						
						placeBean.setProvider(cursor.getString(cursor
								.getColumnIndexOrThrow("provider")));

						placeBean.setSimple_page(cursor.getString(cursor
								.getColumnIndexOrThrow("simple_page")));

						placeBean.setMapid(cursor.getString(cursor
								.getColumnIndexOrThrow("mapid")));

						//在那个楼层上的x、y坐标
						placeBean.setX(cursor.getInt(cursor
								.getColumnIndexOrThrow("realx")));
						// The row's realx column feeds setX just above and realy feeds setY here.
						placeBean.setY(cursor.getInt(cursor
								.getColumnIndexOrThrow("realy")));

						placeBean.setR(cursor.getInt(cursor
								.getColumnIndexOrThrow("r")));

						//收藏状态
						placeBean.setCollect(cursor.getInt(cursor
								.getColumnIndexOrThrow("collect")));

						placeBean.setSequence(cursor.getString(cursor
								.getColumnIndexOrThrow("sequence")));

						placeBean.setSymbol(cursor.getString(cursor
								.getColumnIndexOrThrow("symbol")));
						
			//关闭结果集
			cursor.close();
			// A found exhibit always opens its detail screen, flagged ExhibitorProductS.
			intent=new Intent(this,ExhibitorProductDetailActivity.class);
			Bundle bundle=new Bundle();
			// putSerializable only accepts a Serializable, so PlaceBean has to implement it for
			// this to compile.
			bundle.putSerializable("placebean", placeBean);
			//在intent中，设置bundle
			intent.putExtras(bundle);
			
			//添加额外标志
			intent.putExtra("flg", "ExhibitorProductS");
			
			// This activity is not finished, so Back from the detail screen returns here. When no
			// row matches, the else branch only shows a short toast and the screen stays as it is.
			startActivity(intent);
		}else{
			//没有搜索到
			Toast.makeText(this, "您输入的编号不正确",Toast.LENGTH_SHORT).show();
			
		}
		
	}

}
