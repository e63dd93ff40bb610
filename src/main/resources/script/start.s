# 序章: the intro crawl plays over a slow camera pan while CG is 0; the right soft key skips to 100.s
newScene("序章")
loadMap("/m0.m")
setPlayerPos(360, 400)
hidePlayer(true)
showScene()
panTo(0, 360, 1, 1, false)
runScript("100.s")
