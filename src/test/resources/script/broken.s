message("start")
message("x"
