# 营救露娜和奥蕾莉亚: the story gate. Trial: the unlock offer (lib 115), and the script goes on at once;
# full version (unlocked): the ending
if unlocked()
  JJ = 0
  runScript("101s1.s")
  stop
end
rescueOffer()
RS = RS + 1
