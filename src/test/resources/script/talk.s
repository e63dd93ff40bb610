# a dialog-like call suspends the script; its arguments arrive in source order
message("before")
talk(1, -3, "长老", "你好")
message("after")
