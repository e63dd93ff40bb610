# 猎人: leads the hero to the wolves, or to the wolf king (a story battle the first time: losing it is no game over)
talk(4, -3, "猎人", "村外狼群横行，狼王更是凶猛。")
WOLF = 1
encounterRate(30)
menu("去哪里？", ["讨伐野狼", "挑战狼王", "算了"], false)
if choice() == 0
  battle(1, "", false)
end
if choice() == 1
  if WK == 0
    WK = 1
    battle(2, "npc3b.s", true)
  else
    battle(2, "", false)
  end
end
