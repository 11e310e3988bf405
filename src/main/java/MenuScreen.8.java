import java.io.DataInputStream;
import javax.microedition.midlet.MIDlet;

public class MenuScreen extends BaseCanvas {

	// 游戏说明数组
	String[] info = null;

	// sGame帮助说明数组
	String[] info2 = null;

	/***
	 * 读取帮助文件文本内容
	 */
	public void loadMGameHelp(int action, int type) {
		DataInputStream Idata = null;
		int count = 0;
		int i = 0;
		byte[] b = null;
		char other = 32;
		info = null;
		try {
			System.out.println("help=="+action);
			// For example, action 2 reads "help/mGame2.hlp".
			Idata=new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("help/mGame").append(action).append(".hlp").toString()));
			b = new byte[Idata.available()];
			// 跳过开头3个字节
			Idata.skip(3);
			Idata.read(b);
			String s = new String(b, "UTF-8"); //读文本，保证以utf-8格式读入
			for (int k = 0; k < s.length(); k++) {
				if (s.charAt(k) == '\n')
					count++;
			}
			// One entry per line: two '\n' characters give three entries.
			maxraw = count + 1;
			
			info = new String[maxraw];
			int indexLine = 0;
			// 当前行的起始位置
			int lineStart = 0;
			for (i = 0; i < s.length(); i++) {
				char c = s.charAt(i);

				// 每行以'/'结束，截取到'/'之前的内容
				if (c == '/') {

					// A line with no '/' leaves its entry null; with several '/', each overwrites
					// the last, so the text before the last '/' is kept.
					info[indexLine] = s.substring(lineStart, i);
					// On the last line, stop at its first '/'.
					if (indexLine == count) {
						break;
					}
				} else if (c == '\n') {
					indexLine++;
					lineStart = i + 1;
				}
			}
			Idata.close();
			Idata = null;
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		b = null;
	}

	/***
	 * 读取帮助文件文本内容
	 */
	public void loadSGameHelp(int action, int type) {
		DataInputStream Idata = null;
		int count = 0;
		int i = 0;
		byte[] b = null;
		char other = 32;
		info2 = null;
		try {
			Idata=new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("help/sGame").append(action).append(".hlp").toString()));
			b = new byte[Idata.available()];
			// 跳过开头3个字节
			Idata.skip(3);
			Idata.read(b);
			String s = new String(b, "UTF-8"); //读文本，保证以utf-8格式读入
			for (int k = 0; k < s.length(); k++) {
				if (s.charAt(k) == '\n')
					count++;
			}
			maxraw = count + 1;
			
			info2 = new String[count + 1];
			int indexLine = 0;
			// 当前行的起始位置
			int lineStart = 0;
			for (i = 0; i < s.length(); i++) {
				char c = s.charAt(i);

				// 每行以'/'结束，截取到'/'之前的内容
				if (c == '/') {

					info2[indexLine] = s.substring(lineStart, i);
					if (indexLine == count) {
						break;
					}					
				} else if (c == '\n') {
					indexLine++;
					lineStart = i + 1;
				}
			}
			Idata.close();
			Idata = null;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		b = null;
	}
	

	/***
	 * 退出游戏并启动wap页面
	 */
	public void exitToWap() {
		try {

			((MIDlet) gamepack).platformRequest("\n\nhttp://wap.portal.example/?from=game");
			// The WAP page is requested before the game is destroyed.
			gamepack.destroyApp(true);
			((MIDlet) gamepack).notifyDestroyed();
			gamepack = null;

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
