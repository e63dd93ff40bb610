package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Drawable {

	public static String gainText = "获得：";

	public static String loseText = "失去：";

	public static String leaveTeamText = "离开队伍";

	byte state;

	byte animState;

	private Settings gameMenu;

	private byte gameMode;

	public static Font font = FontHolder.defaultFont;

	public static int fontHeight = font.getHeight();

	public Unit player;

	public Bag inventory;

	public Vector actors = new Vector();

	public Vector effectSprites2 = new Vector();

	int pageIndex;

	int tick;

	int panelWidth2 = 200;

	private Image counterDigits;

	int battleFrame;

	int battleTurn2;

	boolean canAssassinate;

	boolean canFly;

	boolean doubleExpEnabled;

	boolean doubleAuto;

	int selectedId;

	int backgroundColor2 = 15852189;

	int angleStart = 45;

	int angleStep = 23;

	int angleEnd = (360 - angleStart);

	private String sendCode;

	private String passwordText;

	byte clickCount;

	TextBox confirmBox;

	String purchaseText;

	int infoFee;

	int pendingY;

	byte lastAction2;

	int maxX;

	int maxY;

	public void selectItem(byte index) {
		clickCount = index;
		maxY = 0;
		switch (clickCount) {
		case 0:
			purchaseText = "购买5万金钱";
			prepareSend(2, 2, "06", "01", 4);
			break;

		case 1:
			purchaseText = "购买双倍经验（特殊道具），购买成功后，重新开始游戏此功能不再要求付费。";
			prepareSend(2, 2, "13", "02", 1);
			break;

		case 2:
			purchaseText = "购买双倍金钱（特殊道具），购买成功后，重新开始游戏此功能不再要求付费。";
			prepareSend(2, 2, "14", "03", 1);
			break;

		case 3:
			purchaseText = "购买飞龙，骑龙不遇敌（特殊道具），购买成功后，重新开始游戏此功能不再要求付费。";
			prepareSend(2, 2, "03", "04", 1);
			break;

		case 4:
			purchaseText = "购买原地复活（特殊技能）";
			prepareSend(2, 2, "02", "05", 2);
			break;

		case 5:
			purchaseText = "购买“灭”，战斗胜利（特殊技能）";
			prepareSend(2, 2, "10", "06", 2);
			break;

		case 6:
			purchaseText = "购买剧情计费点，激活全部游戏内容，购买成功后，重新开始游戏此功能不再要求付费。";
			prepareSend(2, 4, "01", "07", 3);
			// resume from the messages already sent for the story unlock
			maxY = animState;
			break;
		}

		buildConfirmText();
		lastAction2 = state;
		state = 42;
	}

	public void buildConfirmText() {
		String string2 = new String(purchaseText);
		String string = new StringBuffer().append(string2).append("\n只需信息费")
				.append(infoFee).append("元").toString();
		string = new StringBuffer().append(string).append("\n只需发送")
				.append(maxX).append("条短信").toString();
		string = new StringBuffer().append(string).append("\n").append(pendingY)
				.append("元/条（不含通信费）").toString();

		if ((maxY != 0) && (maxY < maxX)) {
			string = new StringBuffer().append(string).append("\n已发送")
					.append(maxY).append("条，还需发送").append((maxX - maxY))
					.append("条").toString();
		}

		string = new StringBuffer().append(string).append("\n是否发送？")
				.toString();
		confirmBox = new TextBox(string, 340, (360 - fontHeight - 20),
				font.getHeight(), 2, font);
	}

	public void handleKeyAction() {
		boolean sent = false;
		if (FontHolder.isKeyPressed(10, true)) {
			state = lastAction2;

			if (clickCount == 4) {
				initResources();
			} else if (clickCount == 6) {
				exitPurchase(false);
			}
		} else if (FontHolder.isKeyPressed(9, true)) {
			if (sendCode != null && passwordText != null)
				sent = SmsSender.send(passwordText, null, sendCode);

			if (sent) {
				maxY += 1;
				buildConfirmText();
				if (clickCount == 6) {
					animState += 1;
					saveSettings();
				}
				if (maxY == maxX) {
					state = lastAction2;
					grantReward();
					showDialog("购买成功！", (byte) 1);
				}
			} else {
				if (clickCount == 6) {
					exitPurchase(false);
				}
				showDialog("短信发送失败！", (byte) 1);
			}
		}
	}

	public void grantReward() {
		switch (clickCount) {
		case 0:
			inventory.money += 50000;
			break;

		case 1:
			doubleExpEnabled = true;
			saveSettings();
			break;

		case 2:
			doubleAuto = true;
			saveSettings();
			break;

		case 3:
			canFly = true;
			saveSettings();
			break;

		case 4:
			// revive every party member to full
			for (int i = 0; i < actors.size(); ++i) {
				Unit u = (Unit) actors.elementAt(i);
				u.hp = u.maxHp;
				u.mp = u.maxMp;
				u.actionState = 6;
				u.refresh();
			}

			state = 20;
			break;

		case 5:
			// defeat every enemy on the field
			for (int i = 0; i < effectSprites2.size(); ++i) {
				Sprite spr = (Sprite) effectSprites2.elementAt(i);
				if ((spr == null) || (spr == player))
					continue;
				if (spr.kind != 3)
					continue;
				((BattleUnit) spr).hp = 0;
			}

			break;

		case 6:
			exitPurchase(true);
		}
	}

	public void paintButtons(Graphics g) {
		drawFrame(g, 0, 0, 360, 360);
		FontHolder.setFont(g);
		confirmBox.paint(g, 10, 10, 4597258, 12956279, (byte) 1);
		confirmBox.update();
		FontHolder.setFont(g);
		GameUtil.drawText(g, "发送", 10, (360 - fontHeight - 5), 16776960, 0);
		String str = "取消";
		GameUtil.drawText(g, str, (360 - font.stringWidth(str) - 10), 
				(360 - fontHeight - 5), 16776960, 0);
	}

	public void exitPurchase(boolean flag) {
		canAssassinate = flag;
		saveSettings();
		state = 3;
		if ((gameMenu != null) && (gameMode == 2))
			gameMenu.resume();
	}
}
