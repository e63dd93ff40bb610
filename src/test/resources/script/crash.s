message("start")
f200(1)
message("never")
