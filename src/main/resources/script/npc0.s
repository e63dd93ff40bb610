# 村长: a choice, gains, and the wolf-fang quest
if inTeam(3)
  talk(1, -1, "村长", "多谢你带回狼牙！")
  stop
end
if questActive(3)
  if hasItem(3)
    trigger(3)
    talk(1, -1, "村长", "这正是我要的狼牙，收下这些清心丸吧。")
    gainItem(5, 2, true)
  else
    talk(1, -1, "村长", "狼牙还不够三颗。")
  end
  stop
end
talk(1, -1, "村长", "年轻人，你终于来了。")
menu("帮助村长吗？", ["帮忙", "不帮"], false)
if choice() == 0
  gainItem(0, 2, true)
  gainEquip(0, 1, true)
  gainGold(100, true)
  offerQuest(3, false)
else
  message("村长叹了口气：\n那你先四处走走吧。")
end
