package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// One part of the GameScreen class: startup, save slots, saving and loading a game,
// and the label setup. Members used here but not declared here belong to the other parts.
public class GameScreen extends Canvas implements Runnable, Callback {
    public static String gainLabel = "获得：";
    public static String lossLabel = "失去：";
    public static String joinTeamText = "加入队伍";
    public static String leaveTeamText = "离开队伍";
	public static String musicText = "音乐";
    public static String yesText = "是";
    public static String menuItems[] = {"记录", "读取", "设定", "回主菜单"};
    public static String actionLabels[][] = {{"更换装备", "卸下", "取消"},{"卸下", "取消"}};
	public static String sameEquipText = "相同装备";
    byte state;//状态
    Image background2;
    private Settings gameMenu;
    public GameScreen canvasInstance;
    Thread gameThread;
    public Backdrop backdrop;
    int cursorX2;
    int cursorY2;
    public CharacterTemplate characterTemplates[];
    public Quest equipments[];
	public Marker[] effectImages;
    public Unit player;
    public Inventory inventory;
    public int level;
    public Vector activeUnits = new Vector();
    public Unit battleSlots[];
    public String message;
    public String playerNameCopy;
    int tick;
    private Image background;
    int panelWidth;
    private Button[] actionSlots;
    private int[] labelValues;
    private Image barImage2;
    private Image cornerImage;
    private Image borderImage;
    Image cloudImage;
    Image sunImage;
    Image closeImage;
    Image frameCorner;
    Image houseImage;
    Image equipImage;
    Image backgroundTile2;
    Image arrowImage;
    public Image barFill;
    public Image numberDigits;
    public Image arrowImage3;
    public Image dotImage;
    public Image itemImage;
    public int pageIndex;
    int battleTurn2;
    boolean canEncounter;
    Vector effects;
    int selectedId;
	AnimPlayer dialog;
    public boolean[] enabledSlots = new boolean[3];
    public String[] slotNames;
    public String[] slotLevels;
    public static int saveVersion = 700;//存档版本
    byte difficulty;
    int alertTimer;
    int armorValue;
    int attackValue;
    int defenseValue;
    Item activeEffect;
    Item itemB;
    Image backImage;
    Image splashImage;
    Image footerImage;
    Image barImage;
    Image fillImage;
	int angleD = 360 - angleC;

    public GameScreen() {
        labelValues = new int[]{-1, -1, -1};
        panelWidth = 200;
        canEncounter = true;
        effects = new Vector();
        slotNames = new String[3];
        slotLevels = new String[3];
        setFullScreenMode(true);
        canvasInstance = this;
        Settings.put("SW", new IntSetting(360));
        Settings.put("SH", new IntSetting(360));
        FontHolder.setArea(0, 0, 360, 360);
        loadSlotInfo();
        try {
            splashImage = Image.createImage("/sp.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        backImage = Collision.loadImage("/pic/back" + GameConfig.imageSuffix);
        footerImage = Collision.loadImage("/pic/ql_icon"+GameConfig.imageSuffix);
        barImage = Collision.loadImage("/pic/menu_bar"+GameConfig.imageSuffix);
        fillImage = Collision.loadImage("/pic/wh_icon"+GameConfig.imageSuffix);
        loadMenuImages();
        state = 0;
    }

    public void startThread() {
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    public void saveSlotInfo(int slotIndex) {
        if (slotIndex >= 3)
            return;
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            enabledSlots[slotIndex] = true;
            dataoutputstream.writeBoolean(enabledSlots[slotIndex]);
            slotNames[slotIndex] = message;
            if (message != null)
                dataoutputstream.writeUTF(message);
            else
                dataoutputstream.writeUTF("");
            Calendar calendar1 = Calendar.getInstance();
            int j = calendar1.get(2) + 1;
            int k = calendar1.get(5);
            int l = calendar1.get(11);
            int i1 = calendar1.get(12);
            dataoutputstream.writeInt(j);
            dataoutputstream.writeInt(k);
            dataoutputstream.writeInt(l);
            dataoutputstream.writeInt(i1);
            slotLevels[slotIndex] = k + "/" + j + " " + l + ":" + i1;
            dataoutputstream.flush();
            bytearrayoutputstream.flush();
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            RecordStore recordstore = RecordStore.openRecordStore("TalesDB", true);
            recordstore.setRecord(slotIndex + 1, abyte0, 0, abyte0.length);
            recordstore.closeRecordStore();
        } catch (Exception _ex) {
            _ex.printStackTrace();
        } finally {
            try {
                if (dataoutputstream != null)
                    dataoutputstream.close();
                if (bytearrayoutputstream != null)
                    bytearrayoutputstream.close();
            } catch (IOException _ex) {
                _ex.printStackTrace();
            }
        }
        return;
    }

    //读取存档信息，没有记录时先建立三个空存档
    public void loadSlotInfo() {
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try {
            RecordStore recordstore = RecordStore.openRecordStore("TalesDB", true);
            if (recordstore.getNumRecords() == 0) {
                for (int k = 0; k < 3; k++) {
                    bytearrayoutputstream = new ByteArrayOutputStream();
                    dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                    enabledSlots[k] = false;
                    dataoutputstream.writeBoolean(enabledSlots[k]);
                    dataoutputstream.flush();
                    bytearrayoutputstream.flush();
                    byte abyte0[] = bytearrayoutputstream.toByteArray();
                    recordstore.addRecord(abyte0, 0, abyte0.length);
                }

            } else {
                for (int l = 0; l < 3; l++) {
                    byte abyte1[] = recordstore.getRecord(l + 1);
                    bytearrayinputstream = new ByteArrayInputStream(abyte1);
                    datainputstream = new DataInputStream(bytearrayinputstream);
                    enabledSlots[l] = datainputstream.readBoolean();
                    System.out.println("bDbHasRecords[i] = " + enabledSlots[l]);
                    if (enabledSlots[l]) {
                        slotNames[l] = datainputstream.readUTF();
                        int i1 = datainputstream.readInt();
                        int j1 = datainputstream.readInt();
                        int k1 = datainputstream.readInt();
                        int l1 = datainputstream.readInt();
                        slotLevels[l] = j1 + "/" + i1 + " " + k1 + ":" + l1;
                        System.out.println("recordTimes[i] = " + slotLevels[l]);
                    }
                }
            }
            recordstore.closeRecordStore();
        } catch (Exception _ex) {
            _ex.printStackTrace();
        } finally {
            try {
                if (dataoutputstream != null)
                    dataoutputstream.close();
                if (bytearrayoutputstream != null)
                    bytearrayoutputstream.close();
                if (datainputstream != null)
                    datainputstream.close();
                if (bytearrayinputstream != null)
                    bytearrayinputstream.close();
            } catch (IOException _ex) {
                _ex.printStackTrace();
            }
        }
    }

    public void saveSlotData(int slot, byte[] bytes) {
        //save recordstore
        try {
            String s = "TalesDB" + slot;
            RecordStore recordstore = RecordStore.openRecordStore(s, true);
            if (recordstore.getNumRecords() == 0)
                recordstore.addRecord(bytes, 0, bytes.length);
            else
                recordstore.setRecord(1, bytes, 0, bytes.length);
            saveSlotInfo(slot);
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    //读取该存档的数据，没有存档时返回null
    public byte[] loadSlotData(int slot) {
        //load recordstore
        try {
            String s = "TalesDB" + slot;
            RecordStore recordstore = RecordStore.openRecordStore(s, true);
            if (recordstore.getNumRecords() == 0) {
                return null;
            }
            byte abyte0[] = recordstore.getRecord(1);
            recordstore.closeRecordStore();
            return abyte0;
        } catch (Exception _ex) {
            _ex.printStackTrace();
            return null;
        }
    }

    public void saveGame(int slot) {
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(saveVersion);
            Object[] settings = Settings.pairs();
            int k = settings.length / 2;
            dataoutputstream.writeInt(k);
            int j;
            for (j = 0; j < k; j++) {
                dataoutputstream.writeUTF((String) settings[j * 2]);
                dataoutputstream.writeInt(((IntSetting) settings[j * 2 + 1]).value());
            }
            dataoutputstream.writeUTF(playerNameCopy);
            dataoutputstream.writeByte(player.dir);
            dataoutputstream.writeInt(player.posX);
            dataoutputstream.writeInt(player.posY);
            dataoutputstream.writeInt(cursorX2);
            dataoutputstream.writeInt(cursorY2);
            int l = activeUnits.size();
            dataoutputstream.writeInt(l);
            for (int i1 = 0; i1 < l; i1++) {
                Unit character = (Unit) activeUnits.elementAt(i1);
                if(character.typeId == 6) {
                    dataoutputstream.writeShort(1);
                }
                else {
                    dataoutputstream.writeShort(character.typeId);
                }
                dataoutputstream.writeShort(character.grade);
                for (int a = 0; a < character.equips.length; a++) {
                    if(character.equips[a] == null) {
                        dataoutputstream.writeShort(-1);
                    }
                    else {
                        dataoutputstream.writeShort(character.equips[a].id);
                    }

                }
                dataoutputstream.writeInt(character.exp);
                dataoutputstream.writeInt(character.energy);
                dataoutputstream.writeInt(character.hp);
            }
            for (int j1 = 0; j1 < battleSlots.length; j1++) {
                if(battleSlots[j1] == null) {
                    dataoutputstream.writeShort(-1);
                }
                else if(battleSlots[j1].typeId == 6) {
                    dataoutputstream.writeShort(1);
                }
                else {
                    dataoutputstream.writeShort(battleSlots[j1].typeId);
                }
            }
            dataoutputstream.writeInt(inventory.gold);

            //保存道具
            int[] itemIds = inventory.itemIds();
            if(itemIds == null) {
                dataoutputstream.writeShort(0);
            }
            else {
                dataoutputstream.writeShort(itemIds.length / 2);
                for (int b = 0; b < itemIds.length; b++) {
                    dataoutputstream.writeShort(itemIds[b]);
                }
            }

            //保存物品
            int[] goodsIds = inventory.goodsIds();
            if(goodsIds == null) {
                dataoutputstream.writeShort(0);
            }
            else {
                dataoutputstream.writeShort(goodsIds.length / 2);
                for (int b = 0; b < goodsIds.length; b++) {
                    dataoutputstream.writeShort(goodsIds[b]);
                }
            }

            int effectCount = effects.size();
            dataoutputstream.writeShort(effectCount);
            if(effectCount > 0) {
                for (int b = 0; b < effectCount; b++) {
                    dataoutputstream.writeShort(((Marker) effects.elementAt(b)).id);
                }
            }

            dataoutputstream.writeBoolean(canEncounter);
            if(activeEffect == null) {
                dataoutputstream.writeShort(-1);
            }
            else {
                dataoutputstream.writeShort(activeEffect.id);
            }
            if(itemB == null) {
                dataoutputstream.writeShort(-1);
            }
            else {
                dataoutputstream.writeShort(itemB.id);
            }
            dataoutputstream.flush();
            bytearrayoutputstream.flush();
            byte abyte1[] = bytearrayoutputstream.toByteArray();
            saveSlotData(slot, abyte1);
        } catch (Exception _ex) {
            _ex.printStackTrace();
        } finally {
            try {
                if (dataoutputstream != null)
                    dataoutputstream.close();
                if (bytearrayoutputstream != null)
                    bytearrayoutputstream.close();
            } catch (IOException _ex) {
                _ex.printStackTrace();
            }
        }
    }

    public void loadGame(int slot) {
        // load recordstore
        byte abyte0[] = loadSlotData(slot);
        if(abyte0 == null)
            return;
        Settings.entries.clear();
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try {
            bytearrayinputstream = new ByteArrayInputStream(abyte0);
            datainputstream = new DataInputStream(bytearrayinputstream);
            int readVersion = datainputstream.readInt();
            if(readVersion == 600) {
                int j = datainputstream.readInt();
                for (int k = 0; k < j; k++)
                    Settings.put(datainputstream.readUTF(), new IntSetting(datainputstream.readInt()));
                playerNameCopy = datainputstream.readUTF();
                difficulty = datainputstream.readByte();
                alertTimer = datainputstream.readInt();
                armorValue = datainputstream.readInt();
                attackValue = datainputstream.readInt();
                defenseValue = datainputstream.readInt();

                loadDataFiles();

                activeUnits.removeAllElements();
                battleSlots = new Unit[3];
                int l = datainputstream.readInt();
                for (int i1 = 0; i1 < l; i1++) {
                    short typeId = datainputstream.readShort();
                    Unit character = new Unit(findItemDef(typeId));

                    character.setGrade(datainputstream.readShort());

                    for (int a = 0; a < character.equips.length; a++) {
                        short goodsId = datainputstream.readShort();
                        if(goodsId >= 0) {
                            character.equips[a] = findGoods(goodsId);
                        }
                        else {
                            character.equips[a] = null;
                        }
                    }

                    character.refresh();
                    character.exp = datainputstream.readInt();
                    character.energy = (short) datainputstream.readInt();
                    character.hp = datainputstream.readInt();

                    addSlot(character);
                }

                for (int i1 = 0; i1 < battleSlots.length; i1++) {
                    short slotId = datainputstream.readShort();
                    if(slotId >= 0) {
                        battleSlots[i1] = findHeroById(slotId);
                    }
                    else {
                        battleSlots[i1] = null;
                    }
                }
                inventory = new Inventory();
                inventory.gold = datainputstream.readInt();

                short itemCount = datainputstream.readShort();
                if(itemCount > 0) {
                    for (int a = 0; a < itemCount; a++) {
                        Item item = findItem(datainputstream.readShort());
                        short isEquipped = datainputstream.readShort();
                        inventory.addItem(item, isEquipped);
                    }
                }

                short goodsCount = datainputstream.readShort();
                if(goodsCount > 0) {
                    for (int a = 0; a < goodsCount; a++) {
                        Goods goods = findGoods(datainputstream.readShort());
                        short isEquipped = datainputstream.readShort();
                        inventory.addGoods(goods, isEquipped);
                    }
                }
                effects.removeAllElements();
                short effectCount = datainputstream.readShort();
                if(effectCount > 0) {
                    for (int a = 0; a < effectCount; a++) {
                        short effectId = datainputstream.readShort();
                        addEffect(effectId);
                    }
                }

                canEncounter = datainputstream.readBoolean();

                startGame(true);
            }
            if(readVersion == 700) {
                int j = datainputstream.readInt();
                for (int k = 0; k < j; k++)
                    Settings.put(datainputstream.readUTF(), new IntSetting(datainputstream.readInt()));
                playerNameCopy = datainputstream.readUTF();
                difficulty = datainputstream.readByte();
                alertTimer = datainputstream.readInt();
                armorValue = datainputstream.readInt();
                attackValue = datainputstream.readInt();
                defenseValue = datainputstream.readInt();

                loadDataFiles();

                activeUnits.removeAllElements();
                battleSlots = new Unit[3];
                int l = datainputstream.readInt();
                for (int i1 = 0; i1 < l; i1++) {
                    short typeId = datainputstream.readShort();
                    Unit character = new Unit(findItemDef(typeId));

                    character.setGrade(datainputstream.readShort());

                    for (int a = 0; a < character.equips.length; a++) {
                        short goodsId = datainputstream.readShort();
                        if(goodsId >= 0) {
                            character.equips[a] = findGoods(goodsId);
                        }
                        else {
                            character.equips[a] = null;
                        }
                    }

                    character.refresh();
                    character.exp = datainputstream.readInt();
                    character.energy = (short) datainputstream.readInt();

                    character.hp = datainputstream.readInt();

                    addSlot(character);
                }

                for (int i1 = 0; i1 < battleSlots.length; i1++) {
                    short slotId = datainputstream.readShort();
                    if(slotId >= 0) {
                        battleSlots[i1] = findHeroById(slotId);
                    }
                    else {
                        battleSlots[i1] = null;
                    }
                }
                inventory = new Inventory();
                inventory.gold = datainputstream.readInt();

                short itemCount = datainputstream.readShort();
                if(itemCount > 0) {
                    for (int a = 0; a < itemCount; a++) {
                        Item item = findItem(datainputstream.readShort());
                        short isEquipped = datainputstream.readShort();
                        inventory.addItem(item, isEquipped);
                    }
                }

                short goodsCount = datainputstream.readShort();
                if(goodsCount > 0) {
                    for (int a = 0; a < goodsCount; a++) {
                        Goods goods = findGoods(datainputstream.readShort());
                        short isEquipped = datainputstream.readShort();
                        inventory.addGoods(goods, isEquipped);
                    }
                }
                effects.removeAllElements();
                short effectCount = datainputstream.readShort();
                if(effectCount > 0) {
                    for (int a = 0; a < effectCount; a++) {
                        short effectId = datainputstream.readShort();
                        addEffect(effectId);
                    }
                }

                canEncounter = datainputstream.readBoolean();

                activeEffect = findItem(datainputstream.readShort());
                itemB = findItem(datainputstream.readShort());

                startGame(true);
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        } finally {
            try {
                if (datainputstream != null)
                    datainputstream.close();
                if (bytearrayinputstream != null)
                    bytearrayinputstream.close();
            } catch (IOException _ex) {
                _ex.printStackTrace();
            }
        }
    }

    public void initHook() {
    }

    public void initResources() {
        FontHolder.cache.clear();
        cloudImage = Collision.loadImage("/pic/load"+GameConfig.imageSuffix);
        sunImage = Collision.loadImage("/pic/yes"+GameConfig.imageSuffix);
        closeImage = Collision.loadImage("/pic/no"+GameConfig.imageSuffix);
        background = Collision.loadImage("/pic/cover"+GameConfig.imageSuffix);
        background2 = Collision.loadImage("/pic/l"+GameConfig.imageSuffix);
        backgroundTile2 = Collision.loadImage("/pic/uibg"+GameConfig.imageSuffix);
        houseImage = Collision.loadImage("/pic/ui_2"+GameConfig.imageSuffix);
        frameCorner = Collision.loadImage("/pic/ui_3"+GameConfig.imageSuffix);
        arrowImage = Collision.loadImage("/pic/ar"+GameConfig.imageSuffix);
        barFill = Collision.loadImage("/pic/ui_2_2"+GameConfig.imageSuffix);
        dotImage = Collision.loadImage("/pic/ui_2_6"+GameConfig.imageSuffix);
        numberDigits = Collision.loadImage("/pic/ui_2_3"+GameConfig.imageSuffix);
        arrowImage3 = Collision.loadImage("/pic/ui_2_4"+GameConfig.imageSuffix);
		dialog = loadAnimation("xx",new String[]{"xx"});
        playMusic("7");
        state = 1;
        backdrop = null;
    }

    public void setLabels(int goldAmount, Item item1, Item item2) {
        if (barImage2 == null)
            barImage2 = Collision.loadImage("/pic/bar"+GameConfig.imageSuffix);
        if (cornerImage == null)
            cornerImage = Collision.loadImage("/pic/g"+GameConfig.imageSuffix);
        if (borderImage == null)
            borderImage = Collision.loadImage("/pic/task"+GameConfig.imageSuffix);
        if (itemImage == null)
            itemImage = Collision.loadImage("/pic/item"+GameConfig.imageSuffix);
        if (equipImage == null)
            equipImage = Collision.loadImage("/pic/equip"+GameConfig.imageSuffix);
        boolean bool = false;
        for (int i = 0; i < labelValues.length; i++)
            labelValues[i] = -1;
        actionSlots = new Button[3];
        if (goldAmount > 0) {
            actionSlots[0] = new Button(String.valueOf(goldAmount), panelWidth - itemImage.getHeight() - 15, 2);
            actionSlots[0].arrange();
            labelValues[0] = 1;
            bool = true;
        }
        if (item1 != null) {
            actionSlots[1] = new Button(item1.name, panelWidth - itemImage.getHeight() - 15, 2);
            actionSlots[1].arrange();
            labelValues[1] = item1.value;
            bool = true;
        }
        if (item2 != null) {
            actionSlots[2] = new Button(item2.name, panelWidth - itemImage.getHeight() - 15, 2);
            actionSlots[2].arrange();
            labelValues[2] = 1;
            bool = true;
        }
        if (bool)
            state = 26;
        else
            loadBattleImages();
    }

}
