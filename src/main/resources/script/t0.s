# tile trigger near the village gate
message("前方就是村口。")
