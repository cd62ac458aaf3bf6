/*
 * Builds the XML tracking configuration for a list of reference images and writes it to a file in
 * the image download directory. Callers get the text from WriteXmlStr and pass it, with a file
 * name, to WriteFileData. Each image gets a sensor coordinate system PatchN and a connection COSN,
 * numbered from 1 in list order, so reordering the list renumbers every ID.
 */
package cn.net.belmerix.ar;

import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * 生成AR的跟踪配置文件：每张参照图片一个坐标系，ID按列表顺序从1开始
 * (MyTreasureARActivity通过ARImageIndex把ID对应回ARBean)。
 */
public class CreateXML {
	private static final String TAG = "CreateXML";

	public CreateXML() {
	}

	/**
	 * @param imageNames 参照图片的文件名，如 "12.png"，相对于配置文件所在的目录
	 * @return 跟踪配置的XML文本
	 */
	public String WriteXmlStr(ArrayList<String> imageNames) {
		// An empty list still gives a well-formed document: one sensor, no SensorCOS entries and
		// an empty Connections block. For ["12.png", "13.png"], 12.png becomes Patch1 and COS1,
		// and 13.png becomes Patch2 and COS2.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<TrackingData>\n");
		xml.append("\t<Sensors>\n");
		xml.append("\t\t<Sensor Type=\"FeatureBasedSensorSource\" Subtype=\"Fast\">\n");
		xml.append("\t\t\t<SensorID>FeatureTracking1</SensorID>\n");
		for (int i = 0; i < imageNames.size(); i++) {
			xml.append("\t\t\t<SensorCOS>\n");
			xml.append("\t\t\t\t<SensorCosID>Patch").append(i + 1).append("</SensorCosID>\n");
			xml.append("\t\t\t\t<Parameters>\n");
			xml.append("\t\t\t\t\t<ReferenceImage>").append(escape(imageNames.get(i))).append("</ReferenceImage>\n");
			xml.append("\t\t\t\t</Parameters>\n");
			xml.append("\t\t\t</SensorCOS>\n");
		}
		xml.append("\t\t</Sensor>\n");
		xml.append("\t</Sensors>\n");
		xml.append("\t<Connections>\n");
		// 第 i 个坐标系 (COS i) 连接第 i 张参照图片
		for (int i = 0; i < imageNames.size(); i++) {
			xml.append("\t\t<COS>\n");
			xml.append("\t\t\t<Name>COS").append(i + 1).append("</Name>\n");
			xml.append("\t\t\t<SensorSource>\n");
			xml.append("\t\t\t\t<SensorID>FeatureTracking1</SensorID>\n");
			xml.append("\t\t\t\t<SensorCosID>Patch").append(i + 1).append("</SensorCosID>\n");
			xml.append("\t\t\t</SensorSource>\n");
			xml.append("\t\t</COS>\n");
		}
		xml.append("\t</Connections>\n");
		xml.append("</TrackingData>\n");
		return xml.toString();
	}

	/**
	 * 把content以UTF-8写入 Variable.imagedownloadPath + name (参照图片也下载在此目录)。失败时只记录日志。
	 */
	public void WriteFileData(String name, String content) {
		// The name is appended to the path with no separator, so imagedownloadPath must already
		// end in one. FileOutputStream truncates any file that already has this name.
		File file = new File(Variable.imagedownloadPath + name);
		Writer writer = null;
		try {
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(content);
			writer.flush();
		} catch (IOException e) {
			Log.e(TAG, "WriteFileData failed: " + file);
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The ampersand is replaced first so the entities added by the later replacements are not
	 * escaped again; "a&b<c" becomes "a&amp;b&lt;c".
	 */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
