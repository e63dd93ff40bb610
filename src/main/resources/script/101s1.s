# 结局: storyPages[JJ] scrolls up while the camera holds still for 520 frames (CG 0); ST 'C' (67) sends the game to the title when the last dialog closes
CG = 0
ST = 67
newScene("结局")
loadMap("/m0.m")
setPlayerPos(360, 400)
hidePlayer(true)
showScene()
panBy(0, 0, 520, false)
message("全剧终")
