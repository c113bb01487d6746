-- 排卵试纸识别
--
-- predict(data, n)
--   data[0] .. data[n-1]：试纸图（640 宽）每一列的平均颜色，每列是 {y, r, g, b}
--   返回 C 线位置、T 线位置（列号，没有则 0）和 LH 值
--
-- 线是一段比试纸底色明显更深、更红的列。紫红色的线主要吸收绿光，
-- 所以用 255 - g 作为每列的“深度”。试纸吸水端朝左拍：左边的线是 T，右边的是 C。
-- LH 值 = T 线深度 / C 线深度 × 100（T 和 C 一样深时为 100）；
-- 只有 C 线时为 1；找不到 C 线为 0（识别失败）。

local MIN_WIDTH = 2      -- 线至少几列宽
local MAX_WIDTH = 30     -- 更宽的就不是线（手柄、吸水垫、阴影）
local MIN_DEPTH = 12     -- 比底色至少深多少才算线
local WINDOW = 40        -- 取底色时左右各看几列

-- 每列的深度，左右各一列平滑
local function profile(data, n)
    local raw, s = {}, {}
    for i = 0, n - 1 do
        raw[i] = 255 - data[i][3]
    end
    for i = 0, n - 1 do
        local a, b = math.max(0, i - 1), math.min(n - 1, i + 1)
        local sum = 0
        for j = a, b do sum = sum + raw[j] end
        s[i] = sum / (b - a + 1)
    end
    return s
end

local function median(list)
    table.sort(list)
    local m = #list
    if m % 2 == 1 then
        return list[(m + 1) / 2]
    end
    return (list[m / 2] + list[m / 2 + 1]) / 2
end

-- 每列的底色：附近列的中位数（线比窗口窄，不会拉高它；光照不匀时跟着变）
local function baseline(s, n)
    local base = {}
    for i = 0, n - 1 do
        local list = {}
        for j = math.max(0, i - WINDOW), math.min(n - 1, i + WINDOW) do
            list[#list + 1] = s[j]
        end
        base[i] = median(list)
    end
    return base
end

-- 找出所有比底色深过阈值的连续列
local function findLines(s, base, n)
    local excess, diffs = {}, {}
    for i = 0, n - 1 do
        excess[i] = s[i] - base[i]
        diffs[#diffs + 1] = math.abs(excess[i])
    end
    -- 阈值：至少 MIN_DEPTH，噪声大时取噪声的 4 倍
    local threshold = math.max(MIN_DEPTH, 4 * median(diffs))
    local lines = {}
    local i = 0
    while i < n do
        if excess[i] > threshold then
            local a = i
            while i < n and excess[i] > threshold do i = i + 1 end
            local b = i - 1
            local width = b - a + 1
            -- 碰到图边的不算（试纸或图片的边）
            if width >= MIN_WIDTH and width <= MAX_WIDTH and a > 0 and b < n - 1 then
                local peak, sum, weighted = 0, 0, 0
                for j = a, b do
                    peak = math.max(peak, excess[j])
                    sum = sum + excess[j]
                    weighted = weighted + excess[j] * j
                end
                lines[#lines + 1] = { x = math.floor(weighted / sum + 0.5), depth = peak }
            end
        else
            i = i + 1
        end
    end
    return lines
end

function predict(data, n)
    local s = profile(data, n)
    local lines = findLines(s, baseline(s, n), n)
    if #lines == 0 then
        return 0, 0, 0
    end
    -- 最深的两条是 C 和 T
    table.sort(lines, function(l1, l2) return l1.depth > l2.depth end)
    local c, t = lines[1], lines[2]
    if t == nil then
        return c.x, 0, 1
    end
    if t.x > c.x then
        c, t = t, c
    end
    local lh = math.max(1, math.floor(t.depth / c.depth * 100 + 0.5))
    return c.x, t.x, lh
end
