/*
 * Lists the user's bookings: check fetches the booking status from the server on a worker thread
 * using the stored token, and the Handler, built on the main thread, parses the reply there and
 * fills the list. Each entry in the reply's data array is joined with the local message table by
 * messageid, and entries with no local row are dropped. A null or malformed reply, or a missing
 * field, ends in the catch and a network-failure toast.
 */
package cn.net.belmerix.museum.main;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.museum.adapter.ListAdapterMyAppointment;
import cn.net.belmerix.museum.neimenggu.R;
import cn.net.belmerix.util.AppointmentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的预约：向服务器查询预约状态 (与在线预约提交时同一个 token)，列出每个预约及其状态。
 */
public class MyAppointments extends ParentActivity {

	ListView listview;
	MyHttpClient httpClient;
	/**
	 * Refilled on every reply; the adapter is given this same list.
	 */
	List<AppointmentBean> appointmentbeanlist = new ArrayList<AppointmentBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myappointments);
		initMuseumTitle(null);
		initOtherActivityTitle();
		((TextView) findViewById(R.id.title_text)).setText("我的预约");
		listview = (ListView) findViewById(R.id.listview);
		httpClient = new MyHttpClient();
		check();
	}

	/**
	 * 请求在子线程中进行，结果交给handler
	 */
	public void check() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty token is sent when none has been stored.
				String url = URLSet.getbookingstatus(Variable.Server, sp.getString("token", ""));
				String result = httpClient.GetResponse(url, context);
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
				Log.e("result:", "CHECK:" + result);
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jobj = new JSONObject((String) msg.obj);
				JSONArray datajs = jobj.getJSONArray("data");
				// Cleared so a second reply does not add to the first.
				appointmentbeanlist.clear();
				for (int i = 0; i < datajs.length(); i++) {
					JSONObject oj = datajs.getJSONObject(i);
					// sqlEscapeString quotes the id and doubles any quote inside it, so it stays
					// one SQL literal.
					String sql = "select * from message where messageid="
							+ DatabaseUtils.sqlEscapeString(oj.getString("messageid"));
					List<MessageBean> messagebeanlist = dbSearch.getMessageBeans(sql);
					// 本地没有对应预约项目的记录不显示
					if (messagebeanlist.size() > 0) {
						AppointmentBean appointmentbean = new AppointmentBean();
						appointmentbean.setAttend(oj.getString("attend"));
						appointmentbean.setBookingid(oj.getString("bookingid"));
						appointmentbean.setCreated(oj.getString("created"));
						// Only the first matching message row is used.
						appointmentbean.setMessagebean(messagebeanlist.get(0));
						appointmentbean.setName(oj.getString("name"));
						appointmentbean.setPhone(oj.getString("phone"));
						appointmentbeanlist.add(appointmentbean);
					}
				}
				// Set even when the list is empty, so a stale list on screen is replaced.
				listview.setAdapter(new ListAdapterMyAppointment(
						(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), context, listview,
						appointmentbeanlist, translateTool));
				if (appointmentbeanlist.size() == 0) {
					Toast.makeText(context, "暂无预约记录", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "查询预约失败，请检查网络连接", Toast.LENGTH_LONG).show();
			}
		}
	};
}
