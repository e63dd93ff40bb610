# branches: nested if/else, && || !, comparisons, arithmetic, a stored variable
N = 7 % 4 + 2 * 3 - 1
if N > 2 && !(N == 5)
  message("then")
  if N % 2 == 0
    message("even")
  else
    message("odd")
  end
else
  message("else")
end
if choice() == 1 || N < 0
  message("one")
else
  message("not one")
end
