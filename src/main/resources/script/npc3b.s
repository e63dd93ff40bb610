# after the first fight with the wolf king
talk(4, -3, "猎人", "狼王逃回了山里，下次再去会会它吧。")
