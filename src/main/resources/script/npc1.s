# 药店老板: hands over the wolf fangs the elder wants
talk(2, -2, "药店老板", "这三颗狼牙送给你。")
gainItem(3, 3, true)
