# 铁匠: the script shops (100 item shop, 101 equipment shop, 102 forge)
talk(3, -3, "铁匠", "需要点什么？")
menu("铁匠", ["买药品", "买装备", "打造武器"], true)
if choice() == 0
  itemShop()
end
if choice() == 1
  equipShop(0, 0)
end
if choice() == 2
  makeShop(0, 0)
end
