package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen
    extends Canvas
    implements Runnable, Callback {

  public static String[] battleMenuItems = {
      "魔化", "技能", "逃跑"
  };

  Image background2;

  public static Font font = FontHolder.defaultFont;
  public static int fontHeight = font.getHeight();
  public static String gainLabel = "获得：";
  public static String lossLabel = "失去：";
  public static String joinTeamText = "加入队伍";
  public static String musicText = "音乐";
  public static String emptyText = "空";
  public static String[] menuItems = {
      "记录","读取","设定","回主菜单"};
  public static String[] craftMessages = {
      "需要装备:","需要材料:","需要金钱:","材料不足","合成成功"};

  public Event[] candidates;
  public Inventory inventory;
  public Vector activeUnits = new Vector();


  public Vector actors = new Vector();

  public String message;

  //ui
  int tick;
  int cursor;

  private Image cornerImage;
  private Image borderImage;
  private Image portraitImage;
  Image grassImage;
  Image houseImage;

  Image arrowImage;
  int maxFrames;

  public static final int[] frameSequence = {
      0,1,2,3,2,1};

  int frameCount;
  Dialog animator;
  Cursor detailPanel;

  Grid listPanel;
  Grid equipList;
  int cooldownTimer;

  Grid actionMenu;
  Grid abilityMenu;
  Grid costList;

  Button okButton;
  Dialog animator2;
  Grid detailCard;

  public int pageIndex;
  int encounterIndex;

  int battleTurn2;
  int damageDealt;

  Vector effects = new Vector();

  int selectedId;


  int pendingCount;
  public boolean[] enabledSlots = new boolean[3];
  public String[] slotNames = new String[3];
  public String[] slotLevels = new String[3];

  int alertTimer;
  int actionCount;

  int infoWidth;
  int infoHeight;

  //背景颜色
  int backgroundColor2 = 0xF1E29D;
  int backgroundColor = 0xDA4D13;


  //音量大小
  public void adjustVolume() {
    int old = pendingCount;
    if (isLeftPressed()) {
      if (pendingCount == 0) {
        pendingCount = 100;
      }
      else {
        pendingCount -= 20;
        if (pendingCount < 0) {
          pendingCount = 0;
        }
      }
    }
    else if (isRightPressed()) {
      if (pendingCount == 100) {
        pendingCount = 0;
      }
      else {
        pendingCount += 20;
        if (pendingCount > 100) {
          pendingCount = 100;
        }
      }
    }
    if (old != pendingCount) {
      if (pendingCount == 0) {
        stopMusic();
      }
      else {
        resumeMusic();
      }
    }
  }

  public void refresh() {
    layoutView();
  }

  public void layoutView() {
    int screenWidth = 240;
    int screenHeight = 320;

    //初始化
    animator = null;
    detailPanel = null;
    listPanel = null;
    equipList = null;
    actionMenu = null;
    abilityMenu = null;
    costList = null;
    okButton = null;
    animator2 = null;
    detailCard = null;

    grassImage = null;

    switch (maxFrames) {
      case 0: //角色状态详细信息
        Unit unit = (Unit) activeUnits.elementAt(frameCount);
        String unitName = unit.getDescription();
        animator = new Dialog(unitName, 126, 200, fontHeight, font, (byte) 0);
        //控制头像
        int headFrame = unit.headIndex==6?1:unit.headIndex;
        grassImage = Collision.loadImage("/pic/head_" + (headFrame + 1) + "" + GameConfig.
                           imageSuffix);

        break;
      case 1:
        int rowHeight = fontHeight + 2 + 14;
        int listX = screenWidth - 50;
        int rows = 170 /
            rowHeight;
        listPanel = new Grid(candidates, listX, rowHeight,
                                   rows, font);
        detailPanel = new Cursor(( (Event) listPanel.getSelectedItem()).description,
                                   screenWidth - 10, 55, fontHeight, 2, font);
        break;
      case 2: //装备情况
        rowHeight = fontHeight + 2;
        listX = 120;
        rows = (screenHeight - fontHeight * 2 - 110) /
            rowHeight;
        if (inventory.equipmentLists[cooldownTimer].size() > 0) {
          Card[] cards = new Card[inventory.equipmentLists[cooldownTimer].size()];
          inventory.equipmentLists[cooldownTimer].copyInto(cards);
          equipList = new Grid(cards, listX, rowHeight, rows, font);
          detailPanel = new Cursor(( (Card) equipList.getSelectedItem()).item.description,
                                         screenWidth - 10, 55, fontHeight, 2, font);
        }
        break;
      case 3:
        rowHeight = fontHeight + 2;
        abilityMenu = new Grid(( (Unit)activeUnits.elementAt(frameCount)).
                                     equipment, 80, rowHeight, 6, font);

        int selected = abilityMenu.getSelectedIndex();
        byte slotType = ( (Unit)activeUnits.elementAt(frameCount)).
            slotTypes[selected];
        if (inventory.slotLists[slotType].size() > 0) {
          StorageSlot[] slots = new StorageSlot[inventory.slotLists[slotType].size()];
          inventory.slotLists[slotType].copyInto(slots);
          //新建
          listX = 85;
          rows = (screenHeight - fontHeight * 2 - 45) /
              rowHeight;
          costList = new Grid(slots, listX, rowHeight, rows, font);
        }
        else {
          costList = null;
        }

        Goods goods = ( (Unit)activeUnits.elementAt(frameCount)).equipment[selected];
        String label = emptyText;
        if (goods != null) {
          label = goods.name;
        }

        okButton = new Button(label,
                                    screenWidth - 20, 2);
        okButton.layout();

        break;
      case 4:

        if (effects.size() > 0) {

          String text = ( (Marker) effects.firstElement()).text;
          animator2 = new Dialog(text,
                                        200, screenHeight - fontHeight - 140,
                                        fontHeight, font, (byte) 0);
        }
        break;
      case 5: //帮助内容
        animator = new Dialog("《游戏帮助》" + "\n\n" +
                                    "-场景中操作-\n" +
                                    "移动：方向键\n" +
                                    "NPC对话：确认键\n" +
                                    "属性菜单：左软键\n" +
                                    "商店：右软键\n" +
                                    "骑龙：点击骑龙图标" + "\n\n" +
                                    "-战斗中-\n" +
                                    "移动：方向键\n" +
                                    "普通攻击：确认键\n" +
                                    "技能菜单：A键\n" +
                                    "技能快捷：B键\n" +
                                    "回血药剂快捷：C键\n" +
                                    "回魔药剂快捷：D键\n\n" +
                                    "本游戏不支持横屏",
                                    screenWidth - 20, screenHeight -
                                    fontHeight - 45, fontHeight, font, (byte) 0);

        break;
      case 6: //游戏主菜单
        rowHeight = fontHeight + 2;
        listX = 105;
        rows = 95 / rowHeight;
        actionMenu = new Grid(menuItems, listX, rowHeight,
                                    rows, font);
        String[] labels = new String[3];
        for (int i = 0; i < 3; i++) {
          if (enabledSlots[i]) {
            labels[i] = slotNames[i] + " (" +
                slotLevels[i] + ")";
          }
          else {
            labels[i] = emptyText;
          }
        }
        detailCard = new Grid(labels, 180, rowHeight,
                                    3, font);
        break;
      default:
        break;
    }
  }

  public Event[] getAvailableCandidates() {
    Vector available = new Vector();
    for (int i = 0; i < candidates.length; i++) {
      if (isCandidateReady(candidates[i])) {
        available.addElement(candidates[i]);
      }
    }
    if (available.size() > 0) {
      Event[] result = new Event[available.size()];
      available.copyInto(result);
      return result;
    }
    else {
      return null;
    }
  }

  public boolean isCandidateReady(Event candidate) {
    if (candidate == null) {
      return false;
    }
    for (int i = 0; i < candidate.memberIds.length; i++) {
      boolean found = false;
      for (int j = 0; j < actors.size(); j++) {
        Unit unit = (Unit) actors.elementAt(j);

        if (unit.template.id == candidate.memberIds[i] &&
            unit.level >= candidate.requiredLevel &&
            unit.hp > 0) {
          found = true;
        }
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }

  public boolean isCandidateAvailable(Event candidate) {
    if (candidate == null) {
      return false;
    }

    for (int i = 0; i < candidate.memberIds.length; i++) {
      boolean found = false;
      for (int j = 0; j < actors.size(); j++) {
        Unit unit = (Unit) actors.elementAt(j);

        if (unit.template.id == candidate.memberIds[i] &&
            unit.hp > 0) {
          found = true;
        }
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }

  public void drawIcon(Graphics graphics, int x, int y, int color) {
    int frame = frameSequence[Collision.ticks % frameSequence.length];
    Collision.drawFrame(graphics, houseImage, frame, 16, 16, color,
              x, y);
  }

  public void drawListBox(Graphics graphics, Grid grid,
                                int x, int y, byte align) {
    if (grid.getCount() <= 0) {
      return;
    }
    FontHolder.applyFont(graphics);
    int[] fillColors = {
        0xA44021, 0xC5B277, 0x000001
    };
    int[] frameColors = {
        0x46260A, 0xB76D2F, 0x000001
    };
    int width = grid.getWidth();
    int height = grid.getHeight();
    int boxX = x;
    int boxY = y;
    graphics.setColor(0xE08A3E);
    int cellHeight = grid.getRowHeight();
    int rowTop = boxY + grid.getCursorRow() * cellHeight;
    graphics.drawRect(boxX - 5, rowTop, width + 9, cellHeight - 1);
    graphics.fillRect(boxX - 3, rowTop + 2, width + 6, cellHeight - 4);
    grid.paint(graphics, boxX, boxY, fillColors,
                       frameColors, align);
    drawScrollBar(graphics, grid, boxX, boxY, width, height);
  }

  private void drawScrollBar(Graphics graphics, Grid grid,
                             int x, int y, int width, int height) {
    FontHolder.applyFont(graphics);
    int barX = x + width + 7;
    int barY = y;
    int barW = 6;
    int barH = height;
    Collision.drawPanel(graphics, barX, barY, barW, barH,
                   0xDA4D13, -1, true);
    int thumbW = 4;
    int trackH = barH - 2;
    int thumbH = trackH / grid.getCount();
    if (thumbH < 3) {
      thumbH = 3;
    }
    int thumbInset = 1;
    int thumbY = grid.getSelectedIndex() * trackH / grid.getCount();
    if (thumbY + thumbH > trackH) {
      thumbY = trackH - thumbH;
    }
    Collision.drawPanel(graphics, barX + thumbInset, barY + thumbY + 1,
                   thumbW, thumbH, 0xF1E29D,
                   -1, true);
  }

  public void drawListItems(Graphics graphics, Grid grid,
                            int x, int y, byte align) {
    if (grid.getCount() <= 0) {
      return;
    }
    FontHolder.applyFont(graphics);
    int width = grid.getWidth();
    int height = grid.getHeight();
    int boxX = x;
    int boxY = y;
    graphics.setColor(0xE08A3E);
    int cellHeight = grid.getRowHeight();
    int rowTop = boxY + grid.getCursorRow() * cellHeight;
    graphics.drawRect(boxX - 5, rowTop, width + 9, cellHeight - 1);
    graphics.fillRect(boxX - 3, rowTop + 2, width + 6, cellHeight - 4);
    int textOffset = 0;
    if (align == 0) {
      textOffset = grid.getRowHeight() - font.getHeight() >> 1;
    }
    else if (align == 2) {
      textOffset = grid.getRowHeight() - font.getHeight();
    }
    for (int row = 0; row < grid.getVisibleRows(); row++) {
      int index = row + grid.getTopIndex();
      if (index >= grid.getCount()) {
        break;
      }
      Goods goods = (Goods) grid.getItem(index);
      // text colours depend on the kind of goods
      int[] colors = {
          0, 0
      };
      switch (goods.kind) {
        case 0:
          colors[0] = 0x46260A;
          colors[1] = 0xB76D2F;
          break;
        case 1:
          colors[0] = 0x1ED7;
          colors[1] = 0x5ADBFF;
          break;
        case 2:
          colors[0] = 0xF952;
          colors[1] = 0x4B40;
          break;
        case 3:
          colors[0] = 0;
          colors[1] = 0x9B3EEE;
          break;
        default:
          break;
      }
      grid.getLabel(index).draw(graphics, boxX,
                                      boxY + (grid.getRowHeight() * row) + textOffset,
                                      colors[0], colors[1], (byte) 0);
    }
    drawScrollBar(graphics, grid, boxX, boxY, width, height);
  }

  public void drawVolumeBar(Graphics graphics, int x, int y,
                            boolean showIcon) {
    int screenWidth = 240;
    int screenHeight = 320;
    FontHolder.applyFont(graphics);
    int barWidth = 240;
    int panelH = fontHeight + 20;
    Collision.drawPanel(graphics, x, y, barWidth, panelH,
                   backgroundColor2,
                   backgroundColor, true);
    int stringWidth = font.stringWidth("100");
    int labelsW = font.stringWidth(musicText) +
        stringWidth + 60;
    int labelX = x + (barWidth - labelsW) / 2;
    int labelY = y + (panelH - fontHeight) / 2;
    Collision.drawText(graphics, musicText, labelX, labelY, 0xA44021,
                   0xC5B277, (byte) 1);
    int valueX = labelX + font.stringWidth(musicText) + 50;
    Collision.drawText(graphics, String.valueOf(pendingCount),
                   valueX +
                   (stringWidth - font.stringWidth(String.valueOf(pendingCount))) /
                   2, labelY, 0xA44021, 0xC5B277, (byte) 1);
    int iconY = labelY + (fontHeight - 12) / 2;
    Collision.drawImage(graphics, arrowImage, (valueX - 2) - 8,
                                   iconY, 5);
    Collision.drawImage(graphics, arrowImage,
                                   valueX + stringWidth + 3, iconY, 6);
    if (showIcon) { //显示音乐图标
      drawIcon(graphics, labelX + labelsW + 10, labelY + 10, 0);
    }
  }

  public void paintAll(Graphics graphics) {
    paintScreen(graphics);
  }
}
