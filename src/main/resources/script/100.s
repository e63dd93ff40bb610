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
showScene()
