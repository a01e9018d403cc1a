-- fxz.db, downloaded by the app on its first start (SystemApplication); built with python3 sqlite3 by the stand-in server.
PRAGMA user_version = 1;
-- Table state (record area): one page per pregnancy day, read by fragment.Fragment_Record_two and shown by recod.State.
-- day = days since 280 days before the due date; photo = image URL or NULL; content = HTML.
CREATE TABLE state (day INTEGER PRIMARY KEY, title TEXT NOT NULL, photo TEXT, content TEXT NOT NULL);
INSERT INTO state VALUES (1, '孕期开始', NULL, '<p>从末次月经第一天算起，孕期约 280 天。</p><p>记得每天补充叶酸。</p>');
INSERT INTO state VALUES (42, '第一次产检', NULL, '<p>孕 6 周左右可以做 B 超，确认胎心和孕囊位置。</p>');
INSERT INTO state VALUES (84, '建档', NULL, '<p>孕 12 周前后到医院建档，做 NT 检查。</p><p>少食多餐可以缓解孕吐。</p>');
INSERT INTO state VALUES (140, '感受胎动', 'http://203.0.113.10:3006/img/article.png', '<p>孕 20 周前后大多能感到胎动，可以开始记录。</p>');
INSERT INTO state VALUES (196, '孕晚期', NULL, '<p>孕 28 周起每两周产检一次，注意血压和体重。</p>');
INSERT INTO state VALUES (252, '准备待产包', NULL, '<p>孕 36 周起每周产检，提前准备好待产包。</p>');
INSERT INTO state VALUES (280, '预产期', NULL, '<p>今天是预产期，出现规律宫缩或破水请及时就医。</p>');
