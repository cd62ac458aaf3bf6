/*
 * Lets a user browse personal and group appointment entries read from the local message table and
 * book one through a form overlay. init builds two tab buttons that swap the list's adapter and
 * wires the date picker and form buttons; onCreate then calls check. check and addAppointment each
 * run one HTTP request on a worker thread and post the reply string to handler. On SUBMIT the
 * handler closes the form and calls check again; on CHECK it rebuilds the shared static list of
 * bookings and refreshes both adapters.
 */
package cn.net.belmerix.museum.main;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.adapter.ListAdapterYuyueGeren;
import cn.net.belmerix.museum.adapter.ListAdapterYuyueTuanti;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppointmentBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentsActivity extends ParentActivity{

	/**
	 * Shared across instances and rebuilt from each CHECK reply.
	 */
	public static List<AppointmentBean> appointmentbeanlist = new ArrayList<AppointmentBean>();
	
	private TranslateTool translateTool;
	RelativeLayout yuyue_layout;
	ListAdapterYuyueTuanti adapter_tuanti;
	ListAdapterYuyueGeren adapter_geren;
	RelativeLayout btns_layout;
	/**
	 * The tab button whose list is showing; it is kept disabled so it can't be picked again, and
	 * showmustbuttoncontext re-enables it when another tab takes over.
	 */
	View current_show_index_button;
	
	EditText edit_phone ;
	EditText edit_name ;
	Button btn_queren;
	Button btn_quxiao;
	LinearLayout layout_choosetime;
	TextView text_choosetime;

	Calendar calendar;
	/**
	 * Date last picked in the dialog; mMonth is zero-based as Calendar gives it, and all three
	 * stay 0 until a date is set.
	 */
	int mYear ;
	int mMonth ;
	int mDay ;
	ListView listview;
	
	MyHttpClient httpClient;
	/**
	 * Values of Message.what that tell handler which request a reply string belongs to.
	 */
	public final static int SUBMIT=0;
	public final static int CHECK=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointments);
		init();
		initMuseumTitle(null);
		initOtherActivityTitle();

		check();
	}

	public void check(){
		// The request runs off the main thread, and its reply reaches the views only through
		// handler, which parses it inside a try block.
		new Thread(new Runnable(){
			@Override
			public void run() {
				String url=URLSet.getbookingstatus(Variable.Server, sp.getString("token", ""));
				
				Log.e(TAG, "url:"+url);
				String result=httpClient.GetResponse(url,context);

				Message msg=new Message();
				msg.what=CHECK;
				msg.obj=result;
				AppointmentsActivity.this.handler.sendMessage(msg);
				Log.e("result:", "CHECK:"+result);
				
			}
			
		}).start();
	}
	
	
	

	public void init(){
		
		// Taken once at creation, so the picker's starting date and the after-today check both use
		// the moment the screen opened.
		calendar=Calendar.getInstance();
		httpClient=new MyHttpClient();
		translateTool=new TranslateTool(this);
		
		float btn_w=Variable.ScreenWidth/2f;
		// Each tab button spans half the screen width, with the height a fixed fraction of that
		// width; a 720 px wide screen gives 360 by about 73 px.
		float btn_h=btn_w*0.20325203f;
		
		btns_layout=(RelativeLayout)findViewById(R.id.btns_layout);
		yuyue_layout=(RelativeLayout)findViewById(R.id.yuyue_layout);
		btn_queren=(Button)findViewById(R.id.btn_queren);
		btn_quxiao=(Button)findViewById(R.id.btn_quxiao);
		edit_phone=(EditText)findViewById(R.id.edit_phone);
		edit_name=(EditText)findViewById(R.id.edit_name);
		layout_choosetime=(LinearLayout)findViewById(R.id.layout_choosetime);
		text_choosetime=(TextView)findViewById(R.id.text_choosetime);
		
		
		// Returning true consumes every touch on the overlay, so taps don't fall through to the
		// list beneath it.
		yuyue_layout.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}});
		
		layout_choosetime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			     
					//选择日期
				    new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
						
						
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							mYear=year;
			                mMonth=month;
			                mDay=day;
			                // Shows the date as year-month-day with the month made one-based; this
			                // text also replaces the placeholder that btn_queren checks to tell
			                // whether a date was picked.
			                text_choosetime.setText(mYear + "-" + (mMonth+1<10?mMonth+1+0:mMonth+1) + "-"+(mDay<10?mDay+0:mDay));
			                
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		
		btn_queren.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Checks run in order: phone, name, a date picked, then a date strictly after
				// today. With today at month 4 day 10, month 4 day 10 fails and day 11 passes, and
				// any later year passes whatever its month.
				if(edit_phone.getText().toString().trim().equals("")){
					Toast.makeText(context, "请输入手机号码", Toast.LENGTH_LONG).show();
				}else if(edit_name.getText().toString().trim().equals("")){
					Toast.makeText(context, "请输入您的姓名", Toast.LENGTH_LONG).show();
				}else if(text_choosetime.getText().toString().trim().equals("选择时间")){
					Toast.makeText(context, "请选择预约时间", Toast.LENGTH_LONG).show();
				}else if(!(mYear>=calendar.get(Calendar.YEAR)&&(mYear!=calendar.get(Calendar.YEAR)||mMonth>=calendar.get(Calendar.MONTH))
						&&(mYear!=calendar.get(Calendar.YEAR)||mMonth!=calendar.get(Calendar.MONTH)||mDay>calendar.get(Calendar.DAY_OF_MONTH)))){
					Toast.makeText(context, "请选择明天以后的预约时间", Toast.LENGTH_LONG).show();
				}else {	
					addAppointment();
				}
			}
			
		});
		
		btn_quxiao.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				yuyue_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadeout_wuhan));
				// Hiding the overlay and restoring the placeholder means the next booking must
				// pick a date again; the name and phone fields keep their text.
				yuyue_layout.setVisibility(View.GONE);
				text_choosetime.setText("选择时间");
			}
			
		});
		
		listview=(ListView)findViewById(R.id.listview);	
		
		// Both lists are read once, ordered by messageid, and handed to adapters that share the
		// list view and the overlay; the tab buttons choose which adapter is shown.
		String sql = "select * from message where messagetype=\"personal\" order by messageid";
		List<MessageBean> personallist = dbSearch.getMessageBeans(sql);
		sql = "select * from message where messagetype=\"group\" order by messageid";
		List<MessageBean> grouplist = dbSearch.getMessageBeans(sql);
		adapter_geren=new ListAdapterYuyueGeren((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE),context,listview,yuyue_layout,personallist,translateTool);
		adapter_tuanti=new ListAdapterYuyueTuanti((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE),context,listview,yuyue_layout,grouplist,translateTool);
		
		int[] btndraw={R.drawable.btnyuyue0,R.drawable.btnyuyue1};

		View.OnClickListener btn_onclicklistener=new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// A click on the tab already shown is ignored.
				if(v!=current_show_index_button){
					showmustbuttoncontext(v);
				}
			}
		};
		
		
		int marginleft=0;
		for(int index=0;index<btndraw.length;index++){
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)btn_w,(int)btn_h);
			Button btn=new Button(this);
			params.alignWithParent=true;
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.setMargins(marginleft, 0, 0, 0);
			btn.setLayoutParams(params);
			// showmustbuttoncontext switches on ids 0 and 1 to choose the adapter, so the order of
			// btndraw decides which drawable marks which list.
			btn.setId(index);
			btn.setBackgroundResource(btndraw[index]);
			btn.setOnClickListener(btn_onclicklistener);
			
			btns_layout.addView(btn);
			// Each button starts one button width to the right of the previous one, so the two sit
			// side by side from the left edge.
			marginleft=marginleft+(int)btn_w;

			if(index==0){
				// The first tab is shown and disabled at start.
				showmustbuttoncontext(btn);
			}
		}
	}
	
	
	public void addAppointment(){
		
		JSONObject json=new JSONObject();
		try {
			// The entry being booked is read from the overlay's tag; if the tag is null or not a
			// MessageBean, the call throws and the catch below drops the submission before any
			// request is made.
			json.put("messageid", ((MessageBean)yuyue_layout.getTag()).getMessageid());
			json.put("name", edit_name.getText().toString().trim());
			json.put("phone", edit_phone.getText().toString().trim());
			json.put("company", text_choosetime.getText().toString().trim());
			// The submit time in epoch milliseconds, sent as a string.
			json.put("created", ""+System.currentTimeMillis());
			final String url=URLSet.addContactURl(Variable.Server,json, sp.getString("token", ""));
			
			new Thread(new Runnable(){

				@Override
				public void run() {
					
					String result=httpClient.GetResponse(url,context);
					
					Message msg=new Message();
					msg.what=SUBMIT;
					msg.obj=result;
					AppointmentsActivity.this.handler.sendMessage(msg);
					Log.e("result:", "SUBMIT:"+result);
				}
				
			}).start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	

	public void showmustbuttoncontext(View v){
		// The previous tab is re-enabled before the new one is disabled, so only one tab is
		// disabled at a time; an id other than 0 or 1 changes the enabled state but no adapter.
		if(current_show_index_button!=null){
			current_show_index_button.setEnabled(true);
		}
		current_show_index_button=v;
		v.setEnabled(false);
		
		switch(v.getId()){
		case 0:gerenyuyue(v);break;
		case 1:tuantiyuyue(v);break;
		}
	}
	
	public void gerenyuyue(View v){
		listview.setAdapter(adapter_geren);
	}
	
	public void tuantiyuyue(View v){
		listview.setAdapter(adapter_tuanti);
	}

	
	/**
	 * Created on the main thread, so replies posted from worker threads are handled there, where
	 * views and adapters may be touched.
	 */
	Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SUBMIT:
				try {
					JSONObject jobj=new JSONObject((String)msg.obj);
					String status=jobj.getString("status");
					// Only status 0 shows the success toast; any other status or an unparsable
					// reply still closes the form below and starts a fresh check.
					if(status.equals("0")){
						Toast.makeText(context, "恭喜您提交成功，请至个人中心“我的预约”查询是否预约成功", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				Log.i("msg:", (String)msg.obj);
				yuyue_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadeout_wuhan));
				yuyue_layout.setVisibility(View.GONE);
				text_choosetime.setText("选择时间");
				check();
				break;
			case CHECK:
				try {
					JSONObject jobj=new JSONObject((String)msg.obj);
					String status=jobj.getString("status");
					JSONArray datajs=jobj.getJSONArray("data");
					
					// The static list is emptied before parsing, so a reply that fails partway
					// leaves only the bookings parsed before the failure.
					appointmentbeanlist.clear();
					if(datajs.length()>0){
						for(int i=0;i<datajs.length();i++){
							JSONObject oj=datajs.getJSONObject(i);
							String bookingid=oj.getString("bookingid");
							String messageid=oj.getString("messageid");
							String name=oj.getString("name");
							String phone=oj.getString("phone");
							String attend=oj.getString("attend");
							String created=oj.getString("created");
							
							// A booking is kept only if its messageid matches a local message row;
							// sqlEscapeString quotes the id so it is compared as a string literal.
							String sql="select * from message where messageid="+DatabaseUtils.sqlEscapeString(messageid);
							List<MessageBean> messagebeanlist=dbSearch.getMessageBeans(sql);
							
							if(messagebeanlist.size()>0){
								AppointmentBean appointmentbean=new AppointmentBean();
								appointmentbean.setAttend(attend);
								appointmentbean.setBookingid(bookingid);
								appointmentbean.setCreated(created);
								appointmentbean.setMessagebean(messagebeanlist.get(0));
								appointmentbean.setName(name);
								appointmentbean.setPhone(phone);
								
								appointmentbeanlist.add(appointmentbean);
							}
							
						}
						// Both adapters are told to refresh only when the reply's data array has
						// entries.
						adapter_geren.notifyDataSetChanged();
						adapter_tuanti.notifyDataSetChanged();
					}
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
			}
		}
	};
}
