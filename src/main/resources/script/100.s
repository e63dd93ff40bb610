# 第一章 艾米诺村: the village with the elder, the apothecary and a tile trigger
CG = 2
hidePlayer(false)
newScene("艾米诺村")
loadMap("/m0.m")
setPlayerPos(360, 400)
setPlayerDir("d")
addActor(1, 0, "d", 370, 375)
setTalk(1, "npc0.s")
addActor(2, 1, "l", 420, 430)
setTalk(2, "npc1.s")
setTrigger(14, 17, "t0.s")
addActor(3, 2, "d", 270, 350)
setTalk(3, "npc2.s")
setTrigger(12, 20, "rescue.s")
# the hero is 艾瑞斯 now (form 1) and 魔化 works in battle (M 2); the village tune;
# once the hunter has warned of them (WOLF), wolves attack on the way (encounter 0);
# the hunter leads to the wolves (1) or to the wolf king (2)
setForm(1)
M = 2
music("1")
if WOLF == 1
  encounterRate(30)
end
addEncounter("100;0,2,0;0,0,0;0,0,0;0,0,0;5,15;0,30;3,50")
addEncounter("0;0,2,0;0,0,0;0,0,0;0,0,0;20,20;0,100;0,0")
addEncounter("0;3,1,0;0,0,0;0,0,0;0,0,0;50,50;1,100;0,0")
addActor(4, 3, "r", 300, 400)
setTalk(4, "npc3.s")
showScene()
