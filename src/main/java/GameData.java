/*
 * Keeps the game's saved state in static arrays and fields: unlocked stages, best scores,
 * per-stage records, item counts, mission flags, completion flags and options. Each kind of state
 * is mirrored into its own RMS record store, which holds a single record. The constructor loads
 * every store into the statics, and each save method serializes its array with a DataOutputStream
 * into record 1. copyDataFile rebuilds the stores from bundled /data resources or fixed defaults,
 * and reinitData calls it and then reloads everything. All load and save methods share the
 * recordStore field, opening it, using it and setting it back to null within one call.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameData extends BaseCanvas {
	// 储存数据通过recordStore
	static int stageScroll;
	static boolean cheatKeys = false;
	static boolean flagB = false;
	static boolean firstComplete = false;
	/**
	 * Chosen at random in the constructor; gridImage is loaded whatever its value.
	 */
	static boolean useDarkGrid;
	static boolean nameEntered = false;
	/**
	 * loadOptionData resets this to the same default on every load, discarding the stored name.
	 */
	static String playerName = "我";
	static int confirmCursor;
	static String nameBuffer;
	/**
	 * Written by saveOptionData but never assigned by loadOptionData, so it keeps its in-memory
	 * value across loads.
	 */
	static int soundLevel=3;
	static int vibration=1;
	static int tempValue =0;
	/**
	 * Two rows of 22 ints, stored interleaved as row0[i], row1[i]; findLevelIndex searches row 1,
	 * and row0[0] feeds BaseCanvas.turnCount.
	 */
	static int[][] openGameData = new int[2][22];
	/**
	 * Three flags per level at index (level - 1) * 3 + (id - 1), so levels 1 to 20 fill all 60
	 * slots.
	 */
	static boolean[] missionDone = new boolean[60];
	static int[][] scores = new int[2][21];
	/**
	 * Two rows of 21 bytes, persisted one byte per entry as interleaved pairs.
	 */
	static byte[][] gameRecords = new byte[2][21];
	/**
	 * Entry 0 is copied into firstComplete each time loadComplete succeeds.
	 */
	static boolean[] completeFlags = new boolean[21];
	static int itemCounts[] = new int[14];// 道具数量
	static int frameDelay=100;
	Image gridImage;
	/**
	 * Filled by loadItemExplanation, one entry per line of the bundled text, with explanationCount
	 * holding its length.
	 */
	String itemExplanations[];
	int explanationCount;
	/**
	 * Shared by every load and save method; each one leaves it null after closing the store.
	 */
	public RecordStore recordStore;
	static String[] levelNames;// 关卡名字
	static HangulTextRenderer textRenderer;
	static String text;

	/**
	 * Each loader leaves the array defaults in place when its store is still empty, so a first
	 * launch starts from zeros and false flags.
	 */
	public GameData() {
		// 关卡的名字
		levelNames = new String[21];
		levelNames[0] = "快速整理箱子";
		levelNames[1] = "卖冰激淋";
		levelNames[2] = "虫虫大作战";
		levelNames[3] = "接盘子";
		levelNames[4] = "买一赠一";
		levelNames[5] = "新鲜的海鲜";
		levelNames[6] = "看我连连看";
		levelNames[7] = "秘密潜入";
		levelNames[8] = "水果归位";
		levelNames[9] = "速算收银员";
		levelNames[10] = "小心平底锅";
		levelNames[11] = "我健壮的老妈";
		levelNames[12] = "超级导购";
		levelNames[13] = "仓库整理中";
		levelNames[14] = "放着我来！";
		levelNames[15] = "燃烧吧钢琴";
		levelNames[16] = "我就是厨师";
		levelNames[17] = "吸尘器大作战";
		levelNames[18] = "开饭啦宠物们";
		levelNames[19] = "推箱子对决";
		levelNames[20] = "综合等级";
		loadOpenGame();// 加载存档 首要
		loadScores();
		loadOptionData();
		loadItems();
		loadMissions();
		loadComplete();
		loadGames();
		try {
			// If the image cannot be read, the exception is swallowed and gridImage stays null.
			gridImage = Image.createImage("/img/menu/etc/darkGrid.png");
		} catch (IOException e) {
		}
		if (nextRandom(1, 2) == 1) {
			useDarkGrid = true;
		} else {
			useDarkGrid = false;
		}
		textRenderer = new HangulTextRenderer();
	}

	/**
	 * Tiles gridImage over 6 columns and 8 rows of 40-pixel cells, covering 240 by 320 from the
	 * origin. The shared BaseCanvas counters serve as loop variables, so afterwards digitIndex is
	 * left at 8 and imageIndex at 6.
	 */
	public void drawBackground() {
		BaseCanvas.digitIndex = 0;

		while (BaseCanvas.digitIndex < 8) {
			BaseCanvas.imageIndex = 0;
			while (BaseCanvas.imageIndex < 6) {
				BaseCanvas.graphics.drawImage(gridImage, BaseCanvas.imageIndex * 40, BaseCanvas.digitIndex * 40, 0);
				BaseCanvas.imageIndex += 1;
			}
			BaseCanvas.digitIndex += 1;
		}
	}

	public static int getFamilyMember(int stage) {
		// The family member by game: 0 to 5 gives 3, 6 to 10 gives 4, 11 to 15 gives 2, and 16
		// or more gives 1.
		if (stage <= 5) {
			// Negative stage numbers also fall into this first branch.
			return 3;
		} else if (stage <= 10) {
			return 4;
		} else if (stage <= 15) {
			return 2;
		} else {
			return 1;
		}
	}

	// 查找关卡在开启记录中的位置
	public static int findLevelIndex(int curLevel) {
		// Checks openGameData[1] at indices 1 to 20 and returns the first index holding curLevel;
		// index 0 is never checked. When nothing matches, the loop runs out and returns 21, for
		// example.
		int k=1;
		while (k<=20) {
			if ((openGameData[1][k]==curLevel)) {
				break;
			}
			k++;
		}
		return k;
	}

	// 检查设置记录，出错时从包内数据重建
	public void loadOption(boolean firstLoad) {
		// Only probes the "option" store and reads nothing from it. A record count other than one
		// just closes the store and returns. Only an exception while opening or counting leads to
		// copyDataFile.
		try {
			recordStore = RecordStore.openRecordStore("option", true);
			if (recordStore.getNumRecords() != 1) {
				recordStore.closeRecordStore();
				recordStore = null;
				return;
			} else {
				System.out.println(" 读取中....");
				recordStore.closeRecordStore();
				recordStore = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			copyDataFile(firstLoad);
		}
	}

	// 重置
	public void resetOpenGame() {
		// Changes memory only; nothing reaches the "opengame" store until saveOpenGame runs.
		int i = 0;
		while (i < 22) {
			openGameData[0][i] = 1;
			openGameData[1][i] = 1;
			i++;
		}
	}

	// 重置所有
	private void copyDataFile(boolean firstLoad) {
		// Rewrites the stores in a fixed order: option (only when firstLoad), item, mission,
		// complete, scores, games and opengame. One byte buffer is reused throughout, which is why
		// it is reset after each store. Any exception stops the remaining stores and is only
		// printed.
		System.out.println("copyDataFile");
		byte[] data = new byte[10];
		try {
			RecordStore store;
			// 临时缓冲区
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			// 从包中读取
			DataInputStream bundledIn = new DataInputStream(this.getClass().getResourceAsStream("/data/option.dat"));

			// The option record is a UTF name followed by three ints, the same layout
			// saveOptionData writes and loadOptionData reads.
			if (firstLoad) {
				/*
				 * option数据读取了
				 */
				DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("/data/option.dat"));
				dataOut.writeUTF(in.readUTF());
				dataOut.writeInt(in.readInt());
				dataOut.writeInt(in.readInt());
				dataOut.writeInt(in.readInt());
				in.close();
				byte[] bytes = out.toByteArray();
				// 然后写文件
				// 打开记录存储
				store = RecordStore.openRecordStore("option", true);
				// A new store has no records, so addRecord creates record 1; otherwise record 1 is
				// overwritten. Every save method below follows the same pattern.
				if (store.getNumRecords() <= 0) {
					store.addRecord(bytes, 0, bytes.length);
				} else {
					store.setRecord(1, bytes, 0, bytes.length);
				}
				store.closeRecordStore();
				out.reset();
			}
			/*
			 * 读取道具
			 */
			bundledIn.close();
			bundledIn = new DataInputStream(this.getClass().getResourceAsStream("/data/item.dat"));
			store = RecordStore.openRecordStore("item", true);

			// Fourteen ints, 56 bytes, copied straight from item.dat in the layout loadItems
			// reads.
			for (int i = 0; i < 14; i++) {
				dataOut.writeInt(bundledIn.readInt());
			}
			data = out.toByteArray();
			if (store.getNumRecords() <= 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
			out.reset();
			/*
			 * 重置任务
			 */
			for (int i = 0; i < 60; i++) {
				// Missions are cleared from fixed false values rather than from a resource, so
				// every mission is reset.
				dataOut.writeBoolean(false);
			}
			data = out.toByteArray();
			store = RecordStore.openRecordStore("mission", true);
			if (store.getNumRecords() <= 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
			out.reset();
			bundledIn.close();
			bundledIn = new DataInputStream(this.getClass().getResourceAsStream("/data/complete.dat"));
			store = RecordStore.openRecordStore("complete", true);
			for (int i = 0; i < 21; i++) {
				// Completion flags come from complete.dat, one boolean per each of the 21 entries.
				dataOut.writeBoolean(bundledIn.readBoolean());
			}
			data = out.toByteArray();
			if (store.getNumRecords() <= 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
			out.reset();
			/*
			 * 最好成绩
			 */
			for (int i = 0; i < 21; i++) {
				// Both score rows are zeroed: 21 pairs, 42 ints, 168 bytes, interleaved as
				// loadScores expects.
				dataOut.writeInt(0);
				dataOut.writeInt(0);
			}
			data = out.toByteArray();
			store = RecordStore.openRecordStore("scores", true);
			if (store.getNumRecords() <= 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
			out.reset();
			/*
			 * 最好记录
			 */
			for (int i = 0; i < 21; i++) {
				// Every games entry starts at 1, written as 42 single bytes.
				dataOut.writeByte(1);
				dataOut.writeByte(1);
			}
			data = out.toByteArray();
			store = RecordStore.openRecordStore("games", true);
			if (store.getNumRecords() <= 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
			out.reset();
			/*
			 * 读取关卡
			 */
			bundledIn.close();
			bundledIn = new DataInputStream(this.getClass().getResourceAsStream("/data/opengame.dat"));
			for (int i = 0; i < 22; i++) {
				// Copies 22 interleaved pairs, 176 bytes, in the layout loadOpenGame reads.
				dataOut.writeInt(bundledIn.readInt());// 2个数组
				dataOut.writeInt(bundledIn.readInt());
			}
			// The copied bytes are not parsed into openGameData here, so turnCount takes whatever
			// is already in memory until loadOpenGame runs, as reinitData does next.
			BaseCanvas.turnCount = openGameData[0][0];
			store = RecordStore.openRecordStore("opengame", true);
			data = out.toByteArray();
			if (store.getNumRecords() <= 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
			out.reset();
			out.close();
			bundledIn.close();
			dataOut.close();
			out = null;
			data = null;
			// Reached only when every store above was written without an exception.
			BaseCanvas.menuPage = 3;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化数据
	public void reinitData(boolean firstLoad) {
		try {
			// Reloads in the same order as the constructor, so the statics match the rebuilt
			// stores; the player name and soundLevel are still not restored by loadOptionData.
			copyDataFile(firstLoad);
			/*
			 * 读取开启
			 */
			loadOpenGame();
			/*
			 * 最好成绩
			 */
			loadScores();
			/*
			 * 读取设置
			 */
			loadOptionData();
			/*
			 * 读取道具
			 */
			loadItems();
			/*
			 * 读取任务
			 */
			loadMissions();
			/*
			 * 读取通关
			 */
			loadComplete();
			/*
			 * 最好记录
			 */
			loadGames();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 任务状态
	 */
	public boolean isMissionDone(int level, int id) {
		// For example, level 2 and id 3 give (1) * 3 + 2 = 5. Indices below 0 or above 59 throw
		// ArrayIndexOutOfBoundsException.
		if (missionDone[(level - 1) * 3 + (id - 1)]) {
			return true;
		} else {
			return false;
		}
	}

	public void markMissionDone(int level, int id) {
		// An id other than 1 to 3 sets nothing, but saveMissions still runs and rewrites the whole
		// store.
		switch (id) {
		case 1:
			missionDone[(level - 1) * 3 + 0] = true;
			break;
		case 2:
			missionDone[(level - 1) * 3 + 1] = true;
			break;
		case 3:
			missionDone[(level - 1) * 3 + 2] = true;
			break;
		}
		saveMissions();
	}

	/**
	 * 读取开启 记录
	 */
	public void loadOpenGame() {
		// Recreates the array only if it is null; an empty store keeps the current values.
		if (openGameData == null) {
			openGameData = new int[2][22];
		}
		try {
			recordStore = RecordStore.openRecordStore("opengame", true);
			if (recordStore.getNumRecords() <= 0) {
			} else {
				// The record must hold 22 int pairs. A shorter one throws EOFException partway
				// through, leaving the earlier entries already overwritten.
				DataInputStream readIn = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				for (int i = 0; i < 22; i++) {
					openGameData[0][i] = readIn.readInt();
					openGameData[1][i] = readIn.readInt();
				}
				readIn.close();
			}
			// A stored 0 becomes a turnCount of 1; any other value, negative included, is used as
			// is.
			if (openGameData[0][0] == 0) {
				BaseCanvas.turnCount = 1;
			} else {
				BaseCanvas.turnCount = openGameData[0][0];
			}
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("loadOpenGameData");
		}
	}

	/**
	 * 保存开启 记录
	 */
	public void saveOpenGame() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Writes the same 22 interleaved pairs that loadOpenGame reads back.
			DataOutputStream saveOut = new DataOutputStream(out);
			recordStore = RecordStore.openRecordStore("opengame", true);

			for (int i = 0; i < 22; i++) {
				saveOut.writeInt(openGameData[0][i]);
				saveOut.writeInt(openGameData[1][i]);
			}
			if (recordStore.getNumRecords() <= 0) {
				recordStore.addRecord(out.toByteArray(), 0, out.toByteArray().length);
			} else {
				recordStore.setRecord(1, out.toByteArray(), 0, out.size());
			}
			out.close();
			saveOut.close();
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("saveOpenGameData");
		}
	}

	/**
	 * 载入最好分数 记录
	 */
	public void loadScores() {
		if (scores == null) {
			scores = new int[2][21];
		}
		try {
			recordStore = RecordStore.openRecordStore("scores", true);
			if (recordStore.getNumRecords() <= 0) {
			} else {
				// Expects 21 interleaved int pairs, 168 bytes; column j of both rows is filled in
				// the same step.
				DataInputStream readIn = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				for (byte j = 0; j < 21; j++) {
					scores[0][j] = readIn.readInt();
					scores[1][j] = readIn.readInt();
				}
				readIn.close();
			}
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("loadScoresData");
		}
	}

	/**
	 * 保存最好分数 记录
	 */
	public void saveScores() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream saveOut = new DataOutputStream(out);
			recordStore = RecordStore.openRecordStore("scores", true);
			// The byte loop index is enough for 21 entries; the layout matches loadScores.
			for (byte i = 0; i < 21; i++) {
				saveOut.writeInt(scores[0][i]);
				saveOut.writeInt(scores[1][i]);
			}
			if (recordStore.getNumRecords() <= 0) {
				recordStore.addRecord(out.toByteArray(), 0, out.toByteArray().length);
			} else {
				recordStore.setRecord(1, out.toByteArray(), 0, out.size());
			}
			out.close();
			saveOut.close();
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("saveScoresData");
		}
	}

	/**
	 * 载入最好记录 记录
	 */
	public void loadGames() {
		if (gameRecords == null) {
			gameRecords = new byte[2][21];
		}
		try {
			recordStore = RecordStore.openRecordStore("games", true);
			if (recordStore.getNumRecords() <= 0) {
			} else {
				// Each entry is one signed byte, so stored values range from -128 to 127.
				DataInputStream readIn = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				for (byte j = 0; j < 21; j++) {
					gameRecords[0][j] = readIn.readByte();
					gameRecords[1][j] = readIn.readByte();
				}
				readIn.close();
			}
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("loadGamesData");
		}
	}

	/**
	 * 保存最好记录 记录
	 */
	public void saveGames() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream saveOut = new DataOutputStream(out);
			recordStore = RecordStore.openRecordStore("games", true);
			for (byte i = 0; i < 21; i++) {
				// writeByte keeps only the low 8 bits, which matches the byte arrays exactly.
				saveOut.writeByte(gameRecords[0][i]);
				saveOut.writeByte(gameRecords[1][i]);
			}
			if (recordStore.getNumRecords() <= 0) {
				recordStore.addRecord(out.toByteArray(), 0, out.toByteArray().length);
			} else {
				recordStore.setRecord(1, out.toByteArray(), 0, out.size());
			}
			out.close();
			saveOut.close();
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("saveGamesData");
		}
	}

	/**
	 * 道具数量
	 */
	public void loadItems() {
		if (itemCounts == null) {
			itemCounts = new int[14];
		}
		try {
			recordStore = RecordStore.openRecordStore("item", true);
			if (recordStore.getNumRecords() <= 0) {
			} else {
				// Reads 14 ints in index order, as copyDataFile and saveItems write them.
				DataInputStream readIn = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				for (int i = 0; i < 14; i++) {
					itemCounts[i] = readIn.readInt();
				}
				readIn.close();
			}
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("loadItemData");
		}

	}

	public void saveItems() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream saveOut = new DataOutputStream(out);
			recordStore = RecordStore.openRecordStore("item", true);
			for (byte i = 0; i < 14; i++) {
				// Writes 14 ints, 56 bytes, as loadItems expects.
				saveOut.writeInt(itemCounts[i]);
			}
			if (recordStore.getNumRecords() <= 0) {
				recordStore.addRecord(out.toByteArray(), 0, out.toByteArray().length);
			} else {
				recordStore.setRecord(1, out.toByteArray(), 0, out.size());
			}
			out.close();
			saveOut.close();
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("saveItemData");
		}
	}

	public void loadMissions() {
		if (missionDone == null) {
			missionDone = new boolean[60];
		}
		try {
			recordStore = RecordStore.openRecordStore("mission", true);
			if (recordStore.getNumRecords() <= 0) {
			} else {
				// Reads 60 one-byte booleans, indexed the same way as isMissionDone.
				DataInputStream readIn = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				for (int i = 0; i < 60; i++) {
					missionDone[i] = readIn.readBoolean();
				}
				readIn.close();
			}
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("loadMissionData");
		}

	}

	public void saveMissions() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream saveOut = new DataOutputStream(out);
			recordStore = RecordStore.openRecordStore("mission", true);
			for (int i = 0; i < 60; i++) {
				// Each flag becomes one byte, giving 60 bytes that loadMissions reads in order.
				if (missionDone[i]) {
					saveOut.writeBoolean(true);
				} else {
					saveOut.writeBoolean(false);
				}
			}
			if (recordStore.getNumRecords() <= 0) {
				recordStore.addRecord(out.toByteArray(), 0, out.toByteArray().length);
			} else {
				recordStore.setRecord(1, out.toByteArray(), 0, out.size());
			}
			out.close();
			saveOut.close();
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("saveMissionData");
		}

	}

	public void loadComplete() {
		if (completeFlags == null) {
			completeFlags = new boolean[21];
		}
		try {
			recordStore = RecordStore.openRecordStore("complete", true);
			if (recordStore.getNumRecords() <= 0) {
			} else {
				// Reads 21 flags; a shorter record throws before firstComplete is updated.
				DataInputStream readIn = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				for (int i = 0; i < 21; i++) {
					completeFlags[i] = readIn.readBoolean();
				}
				readIn.close();
			}
			// Runs even when the store is empty, so firstComplete then mirrors the current
			// in-memory flag.
			firstComplete = completeFlags[0];
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("loadCompleteData");
		}

	}

	public void saveComplete() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream saveOut = new DataOutputStream(out);
			recordStore = RecordStore.openRecordStore("complete", true);
			for (int i = 0; i < 21; i++) {
				// Writes 21 one-byte flags in index order.
				if (completeFlags[i]) {
					saveOut.writeBoolean(true);
				} else {
					saveOut.writeBoolean(false);
				}
			}
			if (recordStore.getNumRecords() <= 0) {
				recordStore.addRecord(out.toByteArray(), 0, out.toByteArray().length);
			} else {
				recordStore.setRecord(1, out.toByteArray(), 0, out.size());
			}
			out.close();
			saveOut.close();
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("saveCompleteData");
		}

	}

	/**
	 * 读取设置
	 */
	public void loadOptionData() {
		try {
			// On a first launch the store is empty, so frameDelay keeps 100 and vibration keeps 1.
			recordStore = RecordStore.openRecordStore("option", true);
			// 判断是不是第1次启动
			if (recordStore.getNumRecords() <= 0) {

			} else {
				// The read order must match saveOptionData: a UTF name, then frameDelay, soundLevel and
				// vibration as ints. The stored name and the soundLevel int are read only to advance the
				// stream and are discarded, so playerName is reset to its default and soundLevel keeps
				// its current value.
				DataInputStream readIn = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
				playerName = "我";
				readIn.readUTF();
				frameDelay = readIn.readInt();
				readIn.readInt();
				vibration =readIn.readInt();
				readIn.close();
			}
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("loadGameOption");
		}
	}

	/* 保存设置 */
	public void saveOptionData() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream saveOut = new DataOutputStream(out);
			recordStore = RecordStore.openRecordStore("option", true);
			// The field order must match both loadOptionData and the firstLoad branch of
			// copyDataFile.
			saveOut.writeUTF(playerName);
			saveOut.writeInt(frameDelay);
			saveOut.writeInt(soundLevel);
			saveOut.writeInt(vibration);
			if (recordStore.getNumRecords() <= 0) {
				recordStore.addRecord(out.toByteArray(), 0, out.toByteArray().length);
			} else {
				recordStore.setRecord(1, out.toByteArray(), 0, out.size());
			}
			out.close();
			saveOut.close();
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("saveGameOption");
		}
	}

	// 加载道具说明文字
	public void loadItemExplanation(int levelIndex) {
		DataInputStream dis;
		String str = null;
		int lineIndex = 0;
		int newlineCount = 0;
		try {
			// The name has no leading slash, so Class.getResourceAsStream resolves it against this
			// class's package.
			dis = new DataInputStream(this.getClass().getResourceAsStream("data/itemExp.txt"));
			byte[] data = new byte[dis.available()];
			// The buffer is sized before the three leading bytes are skipped, and those three
			// bytes are dropped before the text is decoded.
			dis.skip(3);
			dis.read(data);
			str = new String(data, "UTF-8"); // 此为字符串UTF-8编码方式

			// 数一下换行符的数量，就是 道具解释句子的 总计数量
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '\n') {
					newlineCount++;
				}
			}
			explanationCount = newlineCount + 1; // 总数量+1
			itemExplanations = new String[explanationCount];
			// Each entry is the text from the start of its line up to a '/'; anything after the
			// '/' is ignored. For example, "Bomb/x\nKey/y" has newlineCount 1 and yields "Bomb"
			// and "Key", returning at the second '/'. A line without '/' leaves its entry null. If
			// a line has two '/' characters, the later, longer substring replaces the earlier one.
			for (int i = 0, start = 0; i < str.length(); i++) {
				char ch = str.charAt(i); // 获取每个字符
				if (ch == '/') { // 检测到/符号，截取为一行
					itemExplanations[lineIndex] = str.substring(start, i); // 截取的字符串范围
					// Only the last line ends without a newline, so its '/' is the point where
					// every entry is already filled and reading stops.
					if (lineIndex == newlineCount) { // 最后一词符号后没有换行符
						dis.close();
						return;
					}
				} else if (ch == '\n') { // 检测到换行符
					lineIndex++;
					start = i + 1; // 下一句开始从 换行后下一个字符 开始
				}
			}
			dis.close();
			dis = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("readItemExplanation");
		}
	}
}
