package unnamed;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable, Callback {
    public static String gainText = "获得：";
    public static String loseText = "失去：";
    public static String joinTeamText = "加入队伍";
    public static String leaveTeamText = "离开队伍";
    public static String musicText = "音乐";
    public static String yesText = "是";
    public static String noText = "否";
    public static String emptyText = "空";
    public static String[] confirmOptions = { "确定", "取消" };
    public static String[] craftMessages = { "需要装备:", "需要材料:", "需要金钱:",
            "材料不足", "合成成功" };
    public static String tradeSuccessText = "买卖成功";
    public static String[] battleOptions = { "魔化", "技能", "逃跑" };
    public static String sameEquipmentText = "相同装备";
    byte state;
    byte subState;
    byte actionState;
    byte animState;
    int counter;
    private Scene scene;
    private String caption;
    boolean ready;
    boolean waiting;
    int[] values;
    public CharacterTemplate[] characterTemplates;
    public Quest[] equipments;
    public ItemData[] itemArray;
    public Event[] candidates;
    public Item[] effectArray;
    public Goods[] cards;
    public EnemyTemplate[] enemyTemplates;
    public Marker[] effectImages;
    public Inventory inventory;
    public Vector activeUnits = new Vector();
    public Vector actions = new Vector();
    public static final int[] slotX = { 80, 48, 48 };
    public String message;
    public Vector sprites = new Vector();
    int cursorY;
    int moveInterval;
    int panelWidth2 = 200;
    AnimPlayer bgLayer;
    byte dialogType;
    Cursor currentDialog;
    private Image itemFrame;
    private Image itemBackground;
    int selectedIndex;
    int scrollOffset;
    Vector effects = new Vector();
    Vector pendingTrades = new Vector();
    int selection;
    int topRow;
    int rowCount;
    int column;
    int page;
    int pageCount;
    Image footerImage;
    Image fillImage;
    int angleStart = 45;
    int angleStep = 23;
    int angleEnd = 360 - angleStart;
    int angleA = 360 - angleStep;
    int angleB = angleStart;
    int angleC = angleStep;
    int angleZero = 0;
    int angleD = 360 - angleC;

    boolean inRect(int pX, int pY, int rectX, int rectY, int width, int height) {
        if ((pX >= rectX) && (pY >= rectY)
                && (pX <= (rectX + width))
                && (pY <= (rectY + height))) {
            return true;
        }
        return false;
    }

    // maps a touch on one of the two corner soft keys to its key code
    int hitKey(int pX, int pY) {
        if (inRect(pX, pY, angleEnd, angleA, angleStart, angleStep)) {
            return 7;
        } else if (inRect(pX, pY, angleZero, angleD, angleB, angleC)) {
            return 6;
        }
        return -10000;
    }

    public int slotAt(int pX, int pY) {
        int slotCount = 7;
        int gap = 2;
        int split = 8;
        int offset = 0;
        int top = 286 - (itemFrame.getHeight() - 25);
        for (int n = 0; n < slotCount; n++) {
            int left = -split / 2 + (360 - itemFrame.getWidth() / 4 * slotCount - (slotCount - 1) * gap) / 2 + n * (itemFrame.getWidth() / 4 + gap);
            if (n >= 4) {
                left += split + split / 2;
            }
            if (pX > left && pX < left + itemBackground.getWidth() && pY > top
                    && pY < top + itemBackground.getHeight()) {
                return n;
            }
        }
        return -1;
    }

    protected void pointerPressed(int pX, int pY) {

        switch (state) {
            default:
                keyPressed(hitKey(pX, pY));
                break;
            case 3: // '\003'
                if (inRect(pX, pY, (360 - footerImage.getWidth()) >> 1, 360 - footerImage.getHeight(), footerImage
                        .getWidth(), footerImage.getHeight())) {
                    keyPressed(Canvas.KEY_NUM1);
                    break;
                }
                keyPressed(hitKey(pX, pY));

                break;
            case 23: // '\027'
                keyPressed(hitKey(pX, pY));
                break;
            case 7: // '\007'
                if (dialogType == 0) {
                    keyPressed(hitKey(pX, pY));
                } else if (inRect(pX, pY, 330, (360 - currentDialog.getHeight())
                        / 2
                        + 120
                        - 20, 30, 30)) {
                    keyPressed(7);
                }
                break;
            case 20: // '\024'
                if (inRect(pX, pY, 360 - fillImage.getWidth(), 0, fillImage
                        .getWidth(), fillImage.getHeight())) {
                    keyPressed(7);
                } else {
                    switch (slotAt(pX, pY)) {
                        case 0: // '\0'
                            keyPressed(Canvas.KEY_NUM1);
                            break;
                        case 1: // '\001'
                            keyPressed(Canvas.KEY_NUM3);
                            break;
                        case 2: // '\002'
                            keyPressed(Canvas.KEY_NUM7);
                            break;
                        case 3: // '\003'
                            keyPressed(Canvas.KEY_NUM9);
                            break;
                        case 4: // '\004'
                            keyPressed(Canvas.KEY_STAR);
                            break;
                        case 5: // '\005'
                            keyPressed(Canvas.KEY_POUND);
                            break;
                        case 6: // '\006'
                            keyPressed(Canvas.KEY_NUM0);
                            break;

                    }
                }
                break;
            case 38: // '&'
                keyPressed(hitKey(pX, pY));
                break;
        }
    }

    protected void pointerReleased(int pX, int pY) {
    }

    public static boolean isKeyA() {
        if (InputHandler.isPressed(4, true) || InputHandler.isPressed(16, true))
            return true;
        return false;
    }

    public static boolean isKeyB() {
        if (InputHandler.isPressed(0, true) || InputHandler.isPressed(13, true))
            return true;
        return false;
    }


    public static boolean isKeyC() {
        if (InputHandler.isPressed(1, true) || InputHandler.isPressed(19, true))
            return true;
        return false;
    }

    public static boolean isKeyD() {
        if (InputHandler.isPressed(2, true) || InputHandler.isPressed(15, true))
            return true;
        return false;
    }

    public static boolean isKeyE() {
        if (InputHandler.isPressed(3, true) || InputHandler.isPressed(17, true))
            return true;
        return false;
    }


    public void hideNotify() { //Pause
        stopMusic();
        // remember the interrupted state unless already paused
        if (state != 36)
            actionState = state;
        state = 36;
    }

    protected void showNotify() {
    }

    public void loadCharacterTemplates(String s) {
        int i;

        try {
            InputStream _lcls_2 = getClass().getResourceAsStream(s);
            DataInputStream _lcls = new DataInputStream(_lcls_2);
            i = _lcls.readInt();

            characterTemplates = new CharacterTemplate[i];

            for (int j = 0; j < i; j++) {
                characterTemplates[j] = new CharacterTemplate();
                characterTemplates[j].id = _lcls.readShort();
                characterTemplates[j].name = _lcls.readUTF();
                characterTemplates[j].imageName = _lcls.readUTF();
                characterTemplates[j].animationNames = TextUtil.split(_lcls.readUTF(), ';');
                characterTemplates[j].description = _lcls.readUTF();
                characterTemplates[j].skillNames = TextUtil.split(_lcls.readUTF(), ';');
                characterTemplates[j].level = _lcls.readShort();
                characterTemplates[j].job = _lcls.readByte();
                characterTemplates[j].hp = _lcls.readShort();
                characterTemplates[j].mp = _lcls.readShort();
                characterTemplates[j].attack = _lcls.readShort();
                characterTemplates[j].defense = _lcls.readShort();
                characterTemplates[j].accuracy = _lcls.readShort();
                characterTemplates[j].evasion = _lcls.readShort();
                characterTemplates[j].speed = _lcls.readShort();
                characterTemplates[j].luck = _lcls.readShort();
                characterTemplates[j].hpGrowth = _lcls.readByte();
                characterTemplates[j].mpGrowth = _lcls.readByte();
                characterTemplates[j].attackGrowth = _lcls.readByte();
            }

            _lcls.close();
            _lcls_2.close();
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public void loadEquipments(String s) {
        int i;

        try {
            InputStream _lcls_2 = getClass().getResourceAsStream(s);
            DataInputStream _lcls = new DataInputStream(_lcls_2);
            i = _lcls.readInt();

            equipments = new Quest[i];

            for (int j = 0; j < i; j++) {
                equipments[j] = new Quest();
                equipments[j].id = _lcls.readShort();
                equipments[j].name = _lcls.readUTF();
                equipments[j].description = _lcls.readUTF();
                equipments[j].steps = TextUtil.split(_lcls.readUTF(), ';');
                equipments[j].type = _lcls.readByte();
                equipments[j].level = _lcls.readByte();
            }

            _lcls.close();
            _lcls_2.close();
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public void loadUnits(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            itemArray = new ItemData[n];
            for (int j = 0; j < n; j++) {
                this.itemArray[j] = new ItemData();
                itemArray[j].id = in.readShort();
                itemArray[j].name = in.readUTF();
                itemArray[j].imageName = in.readUTF();
                itemArray[j].frameNames = TextUtil.split(in.readUTF(), ';');
                itemArray[j].level = in.readShort();
                itemArray[j].type = in.readByte();
                itemArray[j].hp = in.readShort();
                itemArray[j].mp = in.readShort();
                itemArray[j].attack = in.readShort();
                itemArray[j].defense = in.readShort();
                itemArray[j].hpGrowth = in.readByte();
                itemArray[j].mpGrowth = in.readByte();
                itemArray[j].attackGrowth = in.readByte();
                itemArray[j].defenseGrowth = in.readByte();
                itemArray[j].speedGrowth = in.readByte();
                itemArray[j].exp = in.readShort();
                itemArray[j].gold = in.readShort();
                itemArray[j].element = in.readByte();
                itemArray[j].behavior = in.readByte();
                itemArray[j].moveType = in.readByte();
                // this text field is skipped
                in.readUTF();
                itemArray[j].dropRate = in.readByte();
                itemArray[j].dropId = in.readShort();
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // rows are separated by ';' and columns by ','; the result is indexed [column][row]
    public short[][] parseShortTable(String s) {
        String[] _lcls = TextUtil.split(s, ';');
        short[][] table = new short[TextUtil.split(_lcls[0], ',').length][_lcls.length];
        for (int i2 = 0; i2 < _lcls.length; i2++) {
            String[] _lcls_2 = TextUtil.split(_lcls[i2], ',');
            for (int i3 = 0; i3 < _lcls_2.length; i3++)
                table[i3][i2] = Short.parseShort(_lcls_2[i3]);
        }
        return table;
    }

    public void loadCandidates(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            candidates = new Event[n];

            for (int j = 0; j < n; j++) {
                candidates[j] = new Event();
                candidates[j].id = in.readShort();
                candidates[j].name = in.readUTF();
                candidates[j].type = in.readByte();
                String result4[] = TextUtil.split(in.readUTF(), ',');
                candidates[j].conditions = new short[result4.length];
                for (int x4 = 0; x4 < result4.length; x4++) {
                    candidates[j].conditions[x4] = ((short)Integer
                            .parseInt(result4[x4]));
                }
                candidates[j].mapId = in.readShort();
                candidates[j].npcId = in.readShort();
                candidates[j].startText = in.readUTF();
                candidates[j].endText = in.readUTF();
                candidates[j].scripts = TextUtil.split(in.readUTF(), ';');
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public void loadItems(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            effectArray = new Item[n];

            for (int j = 0; j < n; j++) {
                effectArray[j] = new Item();
                effectArray[j].id = in.readShort();
                effectArray[j].name = in.readUTF();
                effectArray[j].kind = in.readByte();
                effectArray[j].hpAmount = in.readShort();
                effectArray[j].hpMode = in.readByte();
                effectArray[j].mpAmount = in.readShort();
                effectArray[j].mpMode = in.readByte();
                effectArray[j].attackAmount = in.readShort();
                effectArray[j].attackMode = in.readByte();
                effectArray[j].price = in.readShort();
                if (in.readByte() == 0)
                    effectArray[j].usableInBattle = false;
                else
                    effectArray[j].usableInBattle = true;
                effectArray[j].targetType = in.readByte();
                effectArray[j].duration = in.readByte();
                effectArray[j].description = in.readUTF();
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public Item findItemById(int id) {
        for (int i2 = 0; i2 < effectArray.length; i2++) {
            if (effectArray[i2].id == id) {
                return effectArray[i2];
            }
        }
        return null;
    }

    public void loadCards(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            cards = new Goods[n];

            for (int j = 0; j < n; j++) {
                cards[j] = new Goods();
                cards[j].id = in.readShort();
                cards[j].name = in.readUTF();
                cards[j].slotType = in.readByte();
                cards[j].level = in.readByte();
                cards[j].quality = in.readByte();
                cards[j].hp = in.readShort();
                cards[j].mp = in.readShort();
                cards[j].attack = in.readShort();
                cards[j].defense = in.readShort();
                cards[j].accuracy = in.readShort();
                cards[j].evasion = in.readShort();
                cards[j].speed = in.readShort();
                cards[j].hpRate = in.readByte();
                cards[j].mpRate = in.readByte();
                cards[j].attackRate = in.readByte();
                cards[j].defenseRate = in.readByte();
                cards[j].accuracyRate = in.readByte();
                cards[j].evasionRate = in.readByte();
                cards[j].price = in.readShort();
                cards[j].iconIndex = in.readByte();
                cards[j].description = in.readUTF();
                cards[j].effectNames = TextUtil.split(in.readUTF(), ';');
                cards[j].imageName = in.readUTF();
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public void loadEnemyTemplates(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            enemyTemplates = new EnemyTemplate[n];
            for (int j = 0; j < n; j++) {
                enemyTemplates[j] = new EnemyTemplate();
                enemyTemplates[j].id = in.readShort();
                enemyTemplates[j].name = in.readUTF();
                enemyTemplates[j].sortId = in.readShort();
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public Goods findCardById(int id) {
        for (int i2 = 0; i2 < cards.length; i2++) {
            if (cards[i2].id == id) {
                return cards[i2];
            }
        }
        return null;
    }

    public EnemyTemplate findEnemyTemplateById(int id) {
        for (int i2 = 0; i2 < enemyTemplates.length; i2++) {
            if (enemyTemplates[i2].sortId == id) {
                return enemyTemplates[i2];
            }
        }
        return null;
    }
    // equip Items to Unit
    public void equipItem(Unit unit, int slot, Goods card) {

        if (unit == null) {
            return;
        }
        if (slot < 0 || slot >= 6) {
            return;
        }
        if (unit.equipped[slot] != null) {
            inventory.addGoods(unit.equipped[slot], 1);
        }
        if (card != null) {
            if (card.slotType == unit.slotTypes[slot]) {
                unit.equipped[slot] = card;
            }
            inventory.removeGoods(card, 1);
        } else {
            unit.equipped[slot] = null;
        }
        unit.updateStats();
    }

    public void setEquipSlot(int unitId, int equipIndex, int index) {

        if (equipIndex < 0 || equipIndex >= 6) {
            return;
        }
        Unit unit = findHeroById(unitId);
        if (unit == null)
            return;
        if(index<0){
            unit.equipped[equipIndex] = null;
        }
        else {
            Goods card = findCardById(index);
            if (unit.equipped[equipIndex] != null) {
                inventory.addGoods(unit.equipped[equipIndex], 1);
            }
            unit.equipped[equipIndex]=card;
        }
        unit.updateStats();
    }

    public Goods takeGoods(int id, int count) {
        Goods card = findCardById(id);
        if (card != null)
            inventory.addGoods(card, count);
        return card;
    }

    public Item takeItem(int id, int count) {
        Item item = findItemById(id);
        if (item != null)
            inventory.addItem(item, count);
        return item;
    }

    public Goods giveGoods(int id, int count) {
        Goods card = findCardById(id);
        if (card != null)
            inventory.removeGoods(card, count);
        return card;
    }

    public void addGold(int gold) {
        inventory.money += gold;
    }
    public Item sellItem(int id,int count){
        Item item=findItemById(id);
        if (item != null)
            inventory.removeItem(item, count);
        return item;
    }
    public void loadEffectImages(String file) {
        try {
            InputStream resource = getClass().getResourceAsStream(file);
            DataInputStream in = new DataInputStream(resource);
            int n = in.readInt();
            effectImages = new Marker[n];
            for (int j = 0; j < n; j++) {
                effectImages[j] = new Marker();
                effectImages[j].id = in.readShort();
                effectImages[j].name = in.readUTF();
                effectImages[j].type = in.readByte();
                effectImages[j].description = in.readUTF();
                short _lcls_3 [][] = parseShortTable(in.readUTF());
                effectImages[j].materialIds = _lcls_3[0];
                effectImages[j].materialCounts = _lcls_3[1];
                effectImages[j].productId = in.readShort();
                effectImages[j].cost = in.readShort();
                short _lcls_5 [][] = parseShortTable(in.readUTF());
                effectImages[j].equipmentIds = _lcls_5[0];
                effectImages[j].equipmentCounts = _lcls_5[1];
                short _lcls_7 [][] = parseShortTable(in.readUTF());
                effectImages[j].rewardIds = _lcls_7[0];
                effectImages[j].rewardCounts = _lcls_7[1];
                effectImages[j].message = in.readUTF();
            }
            in.close();
            resource.close();
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }
    public Marker findEffectImageById(int id) {
        for (int i2 = 0; i2 < effectImages.length; i2++) {
            if (effectImages[i2].id == id) {
                return effectImages[i2];
            }
        }
        return null;
    }

    public void addEffectImage(int cardId) {
        Marker effectImage = findEffectImageById(cardId);
        if (effectImage != null)
            addEffectImage(effectImage);
    }

    public void addEffectImage(Marker effectImage) {
        for (int i2 = 0; i2 < effects.size(); i2++) {
            if (((Marker) effects.elementAt(i2)).id == effectImage.id)
                return;
        }
        effects.addElement(effectImage);
    }

    public void removeEffect(Marker effectImage) {
        for (int i2 = 0; i2 < effects.size(); i2++) {
            if (((Marker) effects.elementAt(i2)).id == effectImage.id) {
                effects.removeElementAt(i2);
                break;
            }
        }
    }

    public boolean hasEffect(int effectImageId) {
        for (int i2 = 0; i2 < effects.size(); i2++) {
            if (((Marker) effects.elementAt(i2)).id == effectImageId)
                return true;
        }
        return false;
    }

    public Marker effectForTarget(int target) {
        for (int i2 = 0; i2 < effects.size(); i2++) {
            Marker effectImage = (Marker) effects.elementAt(i2);
            for (int j = 0; j < effectImage.materialIds.length; j++) {
                if (effectImage.materialIds[j] == target)
                    return effectImage;
            }
        }
        return null;
    }

    public boolean canCraftCard(int effectId) {
        return hasMaterials(findEffectImageById(effectId));
    }

    public boolean hasMaterials(Marker effectImage) {
        for (int i2 = 0; i2 < effectImage.materialIds.length; i2++) {
            Item item = findItemById(effectImage.materialIds[i2]);
            if (inventory.countItem(item) < effectImage.materialCounts[i2])
                return false;
        }
        return true;
    }

    public void craftCard(int effectId) {
        learnCard(findEffectImageById(effectId));
    }

    public void learnCard(Marker effectImage) {
        boolean learned = false;
        for (int i2 = 0; i2 < pendingTrades.size(); i2++) {
            if (((IntSetting) pendingTrades.elementAt(i2)).getValue() == effectImage.id) {
                learned = true;
                break;
            }
        }
        if (!learned)
            pendingTrades.addElement(new IntSetting(effectImage.id));
        removeEffect(effectImage);
    }

    public boolean isLearned(int effectId) {
        return isLearnedCard(findEffectImageById(effectId));
    }

    public boolean isLearnedCard(Marker effectImage) {
        for (int i2 = 0; i2 < pendingTrades.size(); i2++) {
            if (((IntSetting) pendingTrades.elementAt(i2)).getValue() == effectImage.id)
                return true;
        }
        return false;
    }

    public void clearBattleLists() {
        sprites.removeAllElements();
        actions.removeAllElements();
    }

    public void addSprite(Sprite sprite) {
        actions.addElement(sprite);
    }

    public void addUnitById(int id) {
        try {
            boolean exist = false;
            for (int i2 = 0; i2 < activeUnits.size(); i2++) {
                if (((Unit) activeUnits.elementAt(i2)).sortId == id) {
                    exist = true;
                    break;
                }
            }
            Unit unit = null;
            if (!exist) {
                CharacterTemplate charTmpl = findItemDef(id);
                if (charTmpl == null)
                    throw new Exception("No Such SortID: " + id);
                unit = new Unit(charTmpl);
                activeUnits.addElement(unit);
            }
            removeUnit(unit);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public void addUnit(Unit handle) {
        boolean exist = false;
        for (int i2 = 0; i2 < activeUnits.size(); i2++) {
            if (((Unit) activeUnits.elementAt(i2)).sortId == handle.sortId) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            activeUnits.addElement(handle);
        }
        removeUnit(handle);
    }
}
