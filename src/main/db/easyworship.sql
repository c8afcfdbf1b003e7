-- Prebuilt database for the app (asset easyworship.sqlite, copied by Database.copyDataBase).
-- build/make-db.py turns this file into the asset, sets user_version = 20 and pads it to the
-- size that Database.hasBeenSetUp expects. Database.onCreate creates nothing, so every table
-- the queries read is created here.
--
-- Content: public-domain text only. Verses are the King James Version (1769 text). Every
-- internal version table carries the same KJV chapters, so each version tab, the split view and
-- the search have text. Commentary quotes are from E. G. White books published before 1927.
-- Hymn lyrics are hymns in the public domain, numbered in this file's own order.
--
-- Book numbers follow the MyBible scheme (Genesis 10 ... Revelation 730). books.chapter_count is
-- what the code uses it for: the book's 1-based starting index in the whole-Bible chapter
-- sequence (Genesis 1 = 1, Revelation 1 = 1168; 1189 chapters).

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE books (id INTEGER PRIMARY KEY, book_number INTEGER, short_name TEXT, long_name TEXT, chapter_count INTEGER);
CREATE TABLE french_books (id INTEGER PRIMARY KEY, book_number INTEGER, short_name TEXT, long_name TEXT);
CREATE TABLE spanish_books (id INTEGER PRIMARY KEY, book_number INTEGER, short_name TEXT, long_name TEXT);
CREATE TABLE greek_books (id INTEGER PRIMARY KEY, book_number INTEGER, short_name TEXT, long_name TEXT);

-- Only nkjv_verses has quote_verse/quote (the per-verse commentary): the join queries in
-- Database.getChapter/getQuotation name those columns unqualified.
CREATE TABLE kjv_verses (book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT);
CREATE TABLE nkjv_verses (book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT, quote_verse TEXT DEFAULT '', quote TEXT DEFAULT '');
CREATE TABLE niv_verses (book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT);
CREATE TABLE amp_verses (book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT);
CREATE TABLE french_verses (book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT);
CREATE TABLE spanish_verses (book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT);
CREATE TABLE igbo_verses (book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT);
CREATE TABLE hausa_verses (book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT);
CREATE TABLE yoruba_verses (book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT);
CREATE TABLE greek_verses (book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT);
CREATE INDEX kjv_verses_index ON kjv_verses (book_number, chapter, verse);
CREATE INDEX nkjv_verses_index ON nkjv_verses (book_number, chapter, verse);

-- E. G. White chapter commentary; chapter_id = books.chapter_count - 1 + chapter.
CREATE TABLE egw (id INTEGER PRIMARY KEY, chapter_id INTEGER, quote TEXT);

-- The user's own data: empty on a fresh install.
CREATE TABLE highlights (id INTEGER PRIMARY KEY, book INTEGER, chapter INTEGER, verse INTEGER, backedup TEXT DEFAULT '');
CREATE TABLE bible_comments (id INTEGER PRIMARY KEY, book INTEGER, chapter INTEGER, verse INTEGER, comment TEXT, backedup TEXT DEFAULT '');
CREATE TABLE study_comments (id INTEGER PRIMARY KEY, comment_id TEXT, text TEXT);

-- The built-in hymnal. c1text is the title as in c3title, two characters, then the lyrics with
-- hymn_key_note where the key goes; verse numbers stand alone on their lines.
CREATE TABLE Hymns_content (docid INTEGER PRIMARY KEY, c0_id TEXT, c1text TEXT, c2hymn_num INTEGER, c3title TEXT, key TEXT DEFAULT '', favorite TEXT DEFAULT '');

-- Installed hymnal translations (HymnTranslationActivity adds more).
CREATE TABLE hymn_translations (id INTEGER PRIMARY KEY, translation_id TEXT, name TEXT, count INTEGER, hasmidi TEXT DEFAULT 'false');
CREATE TABLE hymn_translation_data (id INTEGER PRIMARY KEY, translation_id TEXT, hymn_number INTEGER, hymn_title TEXT, hymn_text TEXT, favorite TEXT DEFAULT '');

INSERT INTO books (id, book_number, short_name, long_name, chapter_count) VALUES
(1, 10, 'Gen', 'Genesis', 1),
(2, 20, 'Exo', 'Exodus', 51),
(3, 30, 'Lev', 'Leviticus', 91),
(4, 40, 'Num', 'Numbers', 118),
(5, 50, 'Deu', 'Deuteronomy', 154),
(6, 60, 'Jos', 'Joshua', 188),
(7, 70, 'Judg', 'Judges', 212),
(8, 80, 'Ruth', 'Ruth', 233),
(9, 90, '1Sa', '1 Samuel', 237),
(10, 100, '2Sa', '2 Samuel', 268),
(11, 110, '1Ki', '1 Kings', 292),
(12, 120, '2Ki', '2 Kings', 314),
(13, 130, '1Ch', '1 Chronicles', 339),
(14, 140, '2Ch', '2 Chronicles', 368),
(15, 150, 'Ezr', 'Ezra', 404),
(16, 160, 'Neh', 'Nehemiah', 414),
(17, 190, 'Esth', 'Esther', 427),
(18, 220, 'Job', 'Job', 437),
(19, 230, 'Ps', 'Psalms', 479),
(20, 240, 'Prov', 'Proverbs', 629),
(21, 250, 'Eccl', 'Ecclesiastes', 660),
(22, 260, 'Son', 'Song of Solomon', 672),
(23, 290, 'Isa', 'Isaiah', 680),
(24, 300, 'Jer', 'Jeremiah', 746),
(25, 310, 'Lam', 'Lamentations', 798),
(26, 330, 'Ezek', 'Ezekiel', 803),
(27, 340, 'Dan', 'Daniel', 851),
(28, 350, 'Hos', 'Hosea', 863),
(29, 360, 'Joe', 'Joel', 877),
(30, 370, 'Am', 'Amos', 880),
(31, 380, 'Oba', 'Obadiah', 889),
(32, 390, 'Jona', 'Jonah', 890),
(33, 400, 'Mic', 'Micah', 894),
(34, 410, 'Nah', 'Nahum', 901),
(35, 420, 'Hab', 'Habakkuk', 904),
(36, 430, 'Zep', 'Zephaniah', 907),
(37, 440, 'Hag', 'Haggai', 910),
(38, 450, 'Zech', 'Zechariah', 912),
(39, 460, 'Mal', 'Malachi', 926),
(40, 470, 'Mat', 'Matthew', 930),
(41, 480, 'Mar', 'Mark', 958),
(42, 490, 'Luk', 'Luke', 974),
(43, 500, 'John', 'John', 998),
(44, 510, 'Acts', 'Acts', 1019),
(45, 520, 'Rom', 'Romans', 1047),
(46, 530, '1Co', '1 Corinthians', 1063),
(47, 540, '2Co', '2 Corinthians', 1079),
(48, 550, 'Gal', 'Galatians', 1092),
(49, 560, 'Eph', 'Ephesians', 1098),
(50, 570, 'Phil', 'Philippians', 1104),
(51, 580, 'Col', 'Colossians', 1108),
(52, 590, '1Ths', '1 Thessalonians', 1112),
(53, 600, '2Ths', '2 Thessalonians', 1117),
(54, 610, '1Ti', '1 Timothy', 1120),
(55, 620, '2Ti', '2 Timothy', 1126),
(56, 630, 'Tit', 'Titus', 1130),
(57, 640, 'Phlm', 'Philemon', 1133),
(58, 650, 'Heb', 'Hebrews', 1134),
(59, 660, 'Jam', 'James', 1147),
(60, 670, '1Pe', '1 Peter', 1152),
(61, 680, '2Pe', '2 Peter', 1157),
(62, 690, '1Jn', '1 John', 1160),
(63, 700, '2Jn', '2 John', 1165),
(64, 710, '3Jn', '3 John', 1166),
(65, 720, 'Jude', 'Jude', 1167),
(66, 730, 'Rev', 'Revelation', 1168);

INSERT INTO french_books (id, book_number, short_name, long_name) VALUES
(1, 10, 'Gen', 'Genèse'),
(2, 20, 'Exo', 'Exode'),
(3, 30, 'Lev', 'Lévitique'),
(4, 40, 'Num', 'Nombres'),
(5, 50, 'Deu', 'Deutéronome'),
(6, 60, 'Jos', 'Josué'),
(7, 70, 'Judg', 'Juges'),
(8, 80, 'Ruth', 'Ruth'),
(9, 90, '1Sa', '1 Samuel'),
(10, 100, '2Sa', '2 Samuel'),
(11, 110, '1Ki', '1 Rois'),
(12, 120, '2Ki', '2 Rois'),
(13, 130, '1Ch', '1 Chroniques'),
(14, 140, '2Ch', '2 Chroniques'),
(15, 150, 'Ezr', 'Esdras'),
(16, 160, 'Neh', 'Néhémie'),
(17, 190, 'Esth', 'Esther'),
(18, 220, 'Job', 'Job'),
(19, 230, 'Ps', 'Psaumes'),
(20, 240, 'Prov', 'Proverbes'),
(21, 250, 'Eccl', 'Ecclésiaste'),
(22, 260, 'Son', 'Cantique des Cantiques'),
(23, 290, 'Isa', 'Ésaïe'),
(24, 300, 'Jer', 'Jérémie'),
(25, 310, 'Lam', 'Lamentations'),
(26, 330, 'Ezek', 'Ézéchiel'),
(27, 340, 'Dan', 'Daniel'),
(28, 350, 'Hos', 'Osée'),
(29, 360, 'Joe', 'Joël'),
(30, 370, 'Am', 'Amos'),
(31, 380, 'Oba', 'Abdias'),
(32, 390, 'Jona', 'Jonas'),
(33, 400, 'Mic', 'Michée'),
(34, 410, 'Nah', 'Nahum'),
(35, 420, 'Hab', 'Habacuc'),
(36, 430, 'Zep', 'Sophonie'),
(37, 440, 'Hag', 'Aggée'),
(38, 450, 'Zech', 'Zacharie'),
(39, 460, 'Mal', 'Malachie'),
(40, 470, 'Mat', 'Matthieu'),
(41, 480, 'Mar', 'Marc'),
(42, 490, 'Luk', 'Luc'),
(43, 500, 'John', 'Jean'),
(44, 510, 'Acts', 'Actes'),
(45, 520, 'Rom', 'Romains'),
(46, 530, '1Co', '1 Corinthiens'),
(47, 540, '2Co', '2 Corinthiens'),
(48, 550, 'Gal', 'Galates'),
(49, 560, 'Eph', 'Éphésiens'),
(50, 570, 'Phil', 'Philippiens'),
(51, 580, 'Col', 'Colossiens'),
(52, 590, '1Ths', '1 Thessaloniciens'),
(53, 600, '2Ths', '2 Thessaloniciens'),
(54, 610, '1Ti', '1 Timothée'),
(55, 620, '2Ti', '2 Timothée'),
(56, 630, 'Tit', 'Tite'),
(57, 640, 'Phlm', 'Philémon'),
(58, 650, 'Heb', 'Hébreux'),
(59, 660, 'Jam', 'Jacques'),
(60, 670, '1Pe', '1 Pierre'),
(61, 680, '2Pe', '2 Pierre'),
(62, 690, '1Jn', '1 Jean'),
(63, 700, '2Jn', '2 Jean'),
(64, 710, '3Jn', '3 Jean'),
(65, 720, 'Jude', 'Jude'),
(66, 730, 'Rev', 'Apocalypse');

INSERT INTO spanish_books (id, book_number, short_name, long_name) VALUES
(1, 10, 'Gen', 'Génesis'),
(2, 20, 'Exo', 'Éxodo'),
(3, 30, 'Lev', 'Levítico'),
(4, 40, 'Num', 'Números'),
(5, 50, 'Deu', 'Deuteronomio'),
(6, 60, 'Jos', 'Josué'),
(7, 70, 'Judg', 'Jueces'),
(8, 80, 'Ruth', 'Rut'),
(9, 90, '1Sa', '1 Samuel'),
(10, 100, '2Sa', '2 Samuel'),
(11, 110, '1Ki', '1 Reyes'),
(12, 120, '2Ki', '2 Reyes'),
(13, 130, '1Ch', '1 Crónicas'),
(14, 140, '2Ch', '2 Crónicas'),
(15, 150, 'Ezr', 'Esdras'),
(16, 160, 'Neh', 'Nehemías'),
(17, 190, 'Esth', 'Ester'),
(18, 220, 'Job', 'Job'),
(19, 230, 'Ps', 'Salmos'),
(20, 240, 'Prov', 'Proverbios'),
(21, 250, 'Eccl', 'Eclesiastés'),
(22, 260, 'Son', 'Cantares'),
(23, 290, 'Isa', 'Isaías'),
(24, 300, 'Jer', 'Jeremías'),
(25, 310, 'Lam', 'Lamentaciones'),
(26, 330, 'Ezek', 'Ezequiel'),
(27, 340, 'Dan', 'Daniel'),
(28, 350, 'Hos', 'Oseas'),
(29, 360, 'Joe', 'Joel'),
(30, 370, 'Am', 'Amós'),
(31, 380, 'Oba', 'Abdías'),
(32, 390, 'Jona', 'Jonás'),
(33, 400, 'Mic', 'Miqueas'),
(34, 410, 'Nah', 'Nahúm'),
(35, 420, 'Hab', 'Habacuc'),
(36, 430, 'Zep', 'Sofonías'),
(37, 440, 'Hag', 'Hageo'),
(38, 450, 'Zech', 'Zacarías'),
(39, 460, 'Mal', 'Malaquías'),
(40, 470, 'Mat', 'Mateo'),
(41, 480, 'Mar', 'Marcos'),
(42, 490, 'Luk', 'Lucas'),
(43, 500, 'John', 'Juan'),
(44, 510, 'Acts', 'Hechos'),
(45, 520, 'Rom', 'Romanos'),
(46, 530, '1Co', '1 Corintios'),
(47, 540, '2Co', '2 Corintios'),
(48, 550, 'Gal', 'Gálatas'),
(49, 560, 'Eph', 'Efesios'),
(50, 570, 'Phil', 'Filipenses'),
(51, 580, 'Col', 'Colosenses'),
(52, 590, '1Ths', '1 Tesalonicenses'),
(53, 600, '2Ths', '2 Tesalonicenses'),
(54, 610, '1Ti', '1 Timoteo'),
(55, 620, '2Ti', '2 Timoteo'),
(56, 630, 'Tit', 'Tito'),
(57, 640, 'Phlm', 'Filemón'),
(58, 650, 'Heb', 'Hebreos'),
(59, 660, 'Jam', 'Santiago'),
(60, 670, '1Pe', '1 Pedro'),
(61, 680, '2Pe', '2 Pedro'),
(62, 690, '1Jn', '1 Juan'),
(63, 700, '2Jn', '2 Juan'),
(64, 710, '3Jn', '3 Juan'),
(65, 720, 'Jude', 'Judas'),
(66, 730, 'Rev', 'Apocalipsis');
-- Gen 1
-- Ps 479
-- Isa 680
-- Mat 930
-- John 998
-- 1Co 1063

-- greek_books: the Greek version is not among BibleType.getAllBibleTypes; its tables exist so the
-- names resolve.
INSERT INTO greek_books (id, book_number, short_name, long_name) SELECT id, book_number, short_name, long_name FROM books;

-- King James Version: Genesis 1-2, Psalms 23, 100, 121, Isaiah 53, John 3, 14, 1 Corinthians 13.
-- <J>...</J> marks the words of Jesus (shown in red).
INSERT INTO kjv_verses VALUES (10, 1, 1, 'In the beginning God created the heaven and the earth.');
INSERT INTO kjv_verses VALUES (10, 1, 2, 'And the earth was without form, and void; and darkness was upon the face of the deep. And the Spirit of God moved upon the face of the waters.');
INSERT INTO kjv_verses VALUES (10, 1, 3, 'And God said, Let there be light: and there was light.');
INSERT INTO kjv_verses VALUES (10, 1, 4, 'And God saw the light, that it was good: and God divided the light from the darkness.');
INSERT INTO kjv_verses VALUES (10, 1, 5, 'And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day.');
INSERT INTO kjv_verses VALUES (10, 1, 6, 'And God said, Let there be a firmament in the midst of the waters, and let it divide the waters from the waters.');
INSERT INTO kjv_verses VALUES (10, 1, 7, 'And God made the firmament, and divided the waters which were under the firmament from the waters which were above the firmament: and it was so.');
INSERT INTO kjv_verses VALUES (10, 1, 8, 'And God called the firmament Heaven. And the evening and the morning were the second day.');
INSERT INTO kjv_verses VALUES (10, 1, 9, 'And God said, Let the waters under the heaven be gathered together unto one place, and let the dry land appear: and it was so.');
INSERT INTO kjv_verses VALUES (10, 1, 10, 'And God called the dry land Earth; and the gathering together of the waters called he Seas: and God saw that it was good.');
INSERT INTO kjv_verses VALUES (10, 1, 11, 'And God said, Let the earth bring forth grass, the herb yielding seed, and the fruit tree yielding fruit after his kind, whose seed is in itself, upon the earth: and it was so.');
INSERT INTO kjv_verses VALUES (10, 1, 12, 'And the earth brought forth grass, and herb yielding seed after his kind, and the tree yielding fruit, whose seed was in itself, after his kind: and God saw that it was good.');
INSERT INTO kjv_verses VALUES (10, 1, 13, 'And the evening and the morning were the third day.');
INSERT INTO kjv_verses VALUES (10, 1, 14, 'And God said, Let there be lights in the firmament of the heaven to divide the day from the night; and let them be for signs, and for seasons, and for days, and years:');
INSERT INTO kjv_verses VALUES (10, 1, 15, 'And let them be for lights in the firmament of the heaven to give light upon the earth: and it was so.');
INSERT INTO kjv_verses VALUES (10, 1, 16, 'And God made two great lights; the greater light to rule the day, and the lesser light to rule the night: he made the stars also.');
INSERT INTO kjv_verses VALUES (10, 1, 17, 'And God set them in the firmament of the heaven to give light upon the earth,');
INSERT INTO kjv_verses VALUES (10, 1, 18, 'And to rule over the day and over the night, and to divide the light from the darkness: and God saw that it was good.');
INSERT INTO kjv_verses VALUES (10, 1, 19, 'And the evening and the morning were the fourth day.');
INSERT INTO kjv_verses VALUES (10, 1, 20, 'And God said, Let the waters bring forth abundantly the moving creature that hath life, and fowl that may fly above the earth in the open firmament of heaven.');
INSERT INTO kjv_verses VALUES (10, 1, 21, 'And God created great whales, and every living creature that moveth, which the waters brought forth abundantly, after their kind, and every winged fowl after his kind: and God saw that it was good.');
INSERT INTO kjv_verses VALUES (10, 1, 22, 'And God blessed them, saying, Be fruitful, and multiply, and fill the waters in the seas, and let fowl multiply in the earth.');
INSERT INTO kjv_verses VALUES (10, 1, 23, 'And the evening and the morning were the fifth day.');
INSERT INTO kjv_verses VALUES (10, 1, 24, 'And God said, Let the earth bring forth the living creature after his kind, cattle, and creeping thing, and beast of the earth after his kind: and it was so.');
INSERT INTO kjv_verses VALUES (10, 1, 25, 'And God made the beast of the earth after his kind, and cattle after their kind, and every thing that creepeth upon the earth after his kind: and God saw that it was good.');
INSERT INTO kjv_verses VALUES (10, 1, 26, 'And God said, Let us make man in our image, after our likeness: and let them have dominion over the fish of the sea, and over the fowl of the air, and over the cattle, and over all the earth, and over every creeping thing that creepeth upon the earth.');
INSERT INTO kjv_verses VALUES (10, 1, 27, 'So God created man in his own image, in the image of God created he him; male and female created he them.');
INSERT INTO kjv_verses VALUES (10, 1, 28, 'And God blessed them, and God said unto them, Be fruitful, and multiply, and replenish the earth, and subdue it: and have dominion over the fish of the sea, and over the fowl of the air, and over every living thing that moveth upon the earth.');
INSERT INTO kjv_verses VALUES (10, 1, 29, 'And God said, Behold, I have given you every herb bearing seed, which is upon the face of all the earth, and every tree, in the which is the fruit of a tree yielding seed; to you it shall be for meat.');
INSERT INTO kjv_verses VALUES (10, 1, 30, 'And to every beast of the earth, and to every fowl of the air, and to every thing that creepeth upon the earth, wherein there is life, I have given every green herb for meat: and it was so.');
INSERT INTO kjv_verses VALUES (10, 1, 31, 'And God saw every thing that he had made, and, behold, it was very good. And the evening and the morning were the sixth day.');
INSERT INTO kjv_verses VALUES (10, 2, 1, 'Thus the heavens and the earth were finished, and all the host of them.');
INSERT INTO kjv_verses VALUES (10, 2, 2, 'And on the seventh day God ended his work which he had made; and he rested on the seventh day from all his work which he had made.');
INSERT INTO kjv_verses VALUES (10, 2, 3, 'And God blessed the seventh day, and sanctified it: because that in it he had rested from all his work which God created and made.');
INSERT INTO kjv_verses VALUES (10, 2, 4, 'These are the generations of the heavens and of the earth when they were created, in the day that the LORD God made the earth and the heavens,');
INSERT INTO kjv_verses VALUES (10, 2, 5, 'And every plant of the field before it was in the earth, and every herb of the field before it grew: for the LORD God had not caused it to rain upon the earth, and there was not a man to till the ground.');
INSERT INTO kjv_verses VALUES (10, 2, 6, 'But there went up a mist from the earth, and watered the whole face of the ground.');
INSERT INTO kjv_verses VALUES (10, 2, 7, 'And the LORD God formed man of the dust of the ground, and breathed into his nostrils the breath of life; and man became a living soul.');
INSERT INTO kjv_verses VALUES (10, 2, 8, 'And the LORD God planted a garden eastward in Eden; and there he put the man whom he had formed.');
INSERT INTO kjv_verses VALUES (10, 2, 9, 'And out of the ground made the LORD God to grow every tree that is pleasant to the sight, and good for food; the tree of life also in the midst of the garden, and the tree of knowledge of good and evil.');
INSERT INTO kjv_verses VALUES (10, 2, 10, 'And a river went out of Eden to water the garden; and from thence it was parted, and became into four heads.');
INSERT INTO kjv_verses VALUES (10, 2, 11, 'The name of the first is Pison: that is it which compasseth the whole land of Havilah, where there is gold;');
INSERT INTO kjv_verses VALUES (10, 2, 12, 'And the gold of that land is good: there is bdellium and the onyx stone.');
INSERT INTO kjv_verses VALUES (10, 2, 13, 'And the name of the second river is Gihon: the same is it that compasseth the whole land of Ethiopia.');
INSERT INTO kjv_verses VALUES (10, 2, 14, 'And the name of the third river is Hiddekel: that is it which goeth toward the east of Assyria. And the fourth river is Euphrates.');
INSERT INTO kjv_verses VALUES (10, 2, 15, 'And the LORD God took the man, and put him into the garden of Eden to dress it and to keep it.');
INSERT INTO kjv_verses VALUES (10, 2, 16, 'And the LORD God commanded the man, saying, Of every tree of the garden thou mayest freely eat:');
INSERT INTO kjv_verses VALUES (10, 2, 17, 'But of the tree of the knowledge of good and evil, thou shalt not eat of it: for in the day that thou eatest thereof thou shalt surely die.');
INSERT INTO kjv_verses VALUES (10, 2, 18, 'And the LORD God said, It is not good that the man should be alone; I will make him an help meet for him.');
INSERT INTO kjv_verses VALUES (10, 2, 19, 'And out of the ground the LORD God formed every beast of the field, and every fowl of the air; and brought them unto Adam to see what he would call them: and whatsoever Adam called every living creature, that was the name thereof.');
INSERT INTO kjv_verses VALUES (10, 2, 20, 'And Adam gave names to all cattle, and to the fowl of the air, and to every beast of the field; but for Adam there was not found an help meet for him.');
INSERT INTO kjv_verses VALUES (10, 2, 21, 'And the LORD God caused a deep sleep to fall upon Adam, and he slept: and he took one of his ribs, and closed up the flesh instead thereof;');
INSERT INTO kjv_verses VALUES (10, 2, 22, 'And the rib, which the LORD God had taken from man, made he a woman, and brought her unto the man.');
INSERT INTO kjv_verses VALUES (10, 2, 23, 'And Adam said, This is now bone of my bones, and flesh of my flesh: she shall be called Woman, because she was taken out of Man.');
INSERT INTO kjv_verses VALUES (10, 2, 24, 'Therefore shall a man leave his father and his mother, and shall cleave unto his wife: and they shall be one flesh.');
INSERT INTO kjv_verses VALUES (10, 2, 25, 'And they were both naked, the man and his wife, and were not ashamed.');
INSERT INTO kjv_verses VALUES (230, 23, 1, 'The LORD is my shepherd; I shall not want.');
INSERT INTO kjv_verses VALUES (230, 23, 2, 'He maketh me to lie down in green pastures: he leadeth me beside the still waters.');
INSERT INTO kjv_verses VALUES (230, 23, 3, 'He restoreth my soul: he leadeth me in the paths of righteousness for his name''s sake.');
INSERT INTO kjv_verses VALUES (230, 23, 4, 'Yea, though I walk through the valley of the shadow of death, I will fear no evil: for thou art with me; thy rod and thy staff they comfort me.');
INSERT INTO kjv_verses VALUES (230, 23, 5, 'Thou preparest a table before me in the presence of mine enemies: thou anointest my head with oil; my cup runneth over.');
INSERT INTO kjv_verses VALUES (230, 23, 6, 'Surely goodness and mercy shall follow me all the days of my life: and I will dwell in the house of the LORD for ever.');
INSERT INTO kjv_verses VALUES (230, 100, 1, 'Make a joyful noise unto the LORD, all ye lands.');
INSERT INTO kjv_verses VALUES (230, 100, 2, 'Serve the LORD with gladness: come before his presence with singing.');
INSERT INTO kjv_verses VALUES (230, 100, 3, 'Know ye that the LORD he is God: it is he that hath made us, and not we ourselves; we are his people, and the sheep of his pasture.');
INSERT INTO kjv_verses VALUES (230, 100, 4, 'Enter into his gates with thanksgiving, and into his courts with praise: be thankful unto him, and bless his name.');
INSERT INTO kjv_verses VALUES (230, 100, 5, 'For the LORD is good; his mercy is everlasting; and his truth endureth to all generations.');
INSERT INTO kjv_verses VALUES (230, 121, 1, 'I will lift up mine eyes unto the hills, from whence cometh my help.');
INSERT INTO kjv_verses VALUES (230, 121, 2, 'My help cometh from the LORD, which made heaven and earth.');
INSERT INTO kjv_verses VALUES (230, 121, 3, 'He will not suffer thy foot to be moved: he that keepeth thee will not slumber.');
INSERT INTO kjv_verses VALUES (230, 121, 4, 'Behold, he that keepeth Israel shall neither slumber nor sleep.');
INSERT INTO kjv_verses VALUES (230, 121, 5, 'The LORD is thy keeper: the LORD is thy shade upon thy right hand.');
INSERT INTO kjv_verses VALUES (230, 121, 6, 'The sun shall not smite thee by day, nor the moon by night.');
INSERT INTO kjv_verses VALUES (230, 121, 7, 'The LORD shall preserve thee from all evil: he shall preserve thy soul.');
INSERT INTO kjv_verses VALUES (230, 121, 8, 'The LORD shall preserve thy going out and thy coming in from this time forth, and even for evermore.');
INSERT INTO kjv_verses VALUES (290, 53, 1, 'Who hath believed our report? and to whom is the arm of the LORD revealed?');
INSERT INTO kjv_verses VALUES (290, 53, 2, 'For he shall grow up before him as a tender plant, and as a root out of a dry ground: he hath no form nor comeliness; and when we shall see him, there is no beauty that we should desire him.');
INSERT INTO kjv_verses VALUES (290, 53, 3, 'He is despised and rejected of men; a man of sorrows, and acquainted with grief: and we hid as it were our faces from him; he was despised, and we esteemed him not.');
INSERT INTO kjv_verses VALUES (290, 53, 4, 'Surely he hath borne our griefs, and carried our sorrows: yet we did esteem him stricken, smitten of God, and afflicted.');
INSERT INTO kjv_verses VALUES (290, 53, 5, 'But he was wounded for our transgressions, he was bruised for our iniquities: the chastisement of our peace was upon him; and with his stripes we are healed.');
INSERT INTO kjv_verses VALUES (290, 53, 6, 'All we like sheep have gone astray; we have turned every one to his own way; and the LORD hath laid on him the iniquity of us all.');
INSERT INTO kjv_verses VALUES (290, 53, 7, 'He was oppressed, and he was afflicted, yet he opened not his mouth: he is brought as a lamb to the slaughter, and as a sheep before her shearers is dumb, so he openeth not his mouth.');
INSERT INTO kjv_verses VALUES (290, 53, 8, 'He was taken from prison and from judgment: and who shall declare his generation? for he was cut off out of the land of the living: for the transgression of my people was he stricken.');
INSERT INTO kjv_verses VALUES (290, 53, 9, 'And he made his grave with the wicked, and with the rich in his death; because he had done no violence, neither was any deceit in his mouth.');
INSERT INTO kjv_verses VALUES (290, 53, 10, 'Yet it pleased the LORD to bruise him; he hath put him to grief: when thou shalt make his soul an offering for sin, he shall see his seed, he shall prolong his days, and the pleasure of the LORD shall prosper in his hand.');
INSERT INTO kjv_verses VALUES (290, 53, 11, 'He shall see of the travail of his soul, and shall be satisfied: by his knowledge shall my righteous servant justify many; for he shall bear their iniquities.');
INSERT INTO kjv_verses VALUES (290, 53, 12, 'Therefore will I divide him a portion with the great, and he shall divide the spoil with the strong; because he hath poured out his soul unto death: and he was numbered with the transgressors; and he bare the sin of many, and made intercession for the transgressors.');
INSERT INTO kjv_verses VALUES (500, 3, 1, 'There was a man of the Pharisees, named Nicodemus, a ruler of the Jews:');
INSERT INTO kjv_verses VALUES (500, 3, 2, 'The same came to Jesus by night, and said unto him, Rabbi, we know that thou art a teacher come from God: for no man can do these miracles that thou doest, except God be with him.');
INSERT INTO kjv_verses VALUES (500, 3, 3, 'Jesus answered and said unto him, <J>Verily, verily, I say unto thee, Except a man be born again, he cannot see the kingdom of God.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 4, 'Nicodemus saith unto him, How can a man be born when he is old? can he enter the second time into his mother''s womb, and be born?');
INSERT INTO kjv_verses VALUES (500, 3, 5, 'Jesus answered, <J>Verily, verily, I say unto thee, Except a man be born of water and of the Spirit, he cannot enter into the kingdom of God.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 6, '<J>That which is born of the flesh is flesh; and that which is born of the Spirit is spirit.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 7, '<J>Marvel not that I said unto thee, Ye must be born again.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 8, '<J>The wind bloweth where it listeth, and thou hearest the sound thereof, but canst not tell whence it cometh, and whither it goeth: so is every one that is born of the Spirit.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 9, 'Nicodemus answered and said unto him, How can these things be?');
INSERT INTO kjv_verses VALUES (500, 3, 10, 'Jesus answered and said unto him, <J>Art thou a master of Israel, and knowest not these things?</J>');
INSERT INTO kjv_verses VALUES (500, 3, 11, '<J>Verily, verily, I say unto thee, We speak that we do know, and testify that we have seen; and ye receive not our witness.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 12, '<J>If I have told you earthly things, and ye believe not, how shall ye believe, if I tell you of heavenly things?</J>');
INSERT INTO kjv_verses VALUES (500, 3, 13, '<J>And no man hath ascended up to heaven, but he that came down from heaven, even the Son of man which is in heaven.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 14, '<J>And as Moses lifted up the serpent in the wilderness, even so must the Son of man be lifted up:</J>');
INSERT INTO kjv_verses VALUES (500, 3, 15, '<J>That whosoever believeth in him should not perish, but have eternal life.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 16, '<J>For God so loved the world, that he gave his only begotten Son, that whosoever believeth in him should not perish, but have everlasting life.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 17, '<J>For God sent not his Son into the world to condemn the world; but that the world through him might be saved.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 18, '<J>He that believeth on him is not condemned: but he that believeth not is condemned already, because he hath not believed in the name of the only begotten Son of God.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 19, '<J>And this is the condemnation, that light is come into the world, and men loved darkness rather than light, because their deeds were evil.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 20, '<J>For every one that doeth evil hateth the light, neither cometh to the light, lest his deeds should be reproved.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 21, '<J>But he that doeth truth cometh to the light, that his deeds may be made manifest, that they are wrought in God.</J>');
INSERT INTO kjv_verses VALUES (500, 3, 22, 'After these things came Jesus and his disciples into the land of Judaea; and there he tarried with them, and baptized.');
INSERT INTO kjv_verses VALUES (500, 3, 23, 'And John also was baptizing in Aenon near to Salim, because there was much water there: and they came, and were baptized.');
INSERT INTO kjv_verses VALUES (500, 3, 24, 'For John was not yet cast into prison.');
INSERT INTO kjv_verses VALUES (500, 3, 25, 'Then there arose a question between some of John''s disciples and the Jews about purifying.');
INSERT INTO kjv_verses VALUES (500, 3, 26, 'And they came unto John, and said unto him, Rabbi, he that was with thee beyond Jordan, to whom thou barest witness, behold, the same baptizeth, and all men come to him.');
INSERT INTO kjv_verses VALUES (500, 3, 27, 'John answered and said, A man can receive nothing, except it be given him from heaven.');
INSERT INTO kjv_verses VALUES (500, 3, 28, 'Ye yourselves bear me witness, that I said, I am not the Christ, but that I am sent before him.');
INSERT INTO kjv_verses VALUES (500, 3, 29, 'He that hath the bride is the bridegroom: but the friend of the bridegroom, which standeth and heareth him, rejoiceth greatly because of the bridegroom''s voice: this my joy therefore is fulfilled.');
INSERT INTO kjv_verses VALUES (500, 3, 30, 'He must increase, but I must decrease.');
INSERT INTO kjv_verses VALUES (500, 3, 31, 'He that cometh from above is above all: he that is of the earth is earthly, and speaketh of the earth: he that cometh from heaven is above all.');
INSERT INTO kjv_verses VALUES (500, 3, 32, 'And what he hath seen and heard, that he testifieth; and no man receiveth his testimony.');
INSERT INTO kjv_verses VALUES (500, 3, 33, 'He that hath received his testimony hath set to his seal that God is true.');
INSERT INTO kjv_verses VALUES (500, 3, 34, 'For he whom God hath sent speaketh the words of God: for God giveth not the Spirit by measure unto him.');
INSERT INTO kjv_verses VALUES (500, 3, 35, 'The Father loveth the Son, and hath given all things into his hand.');
INSERT INTO kjv_verses VALUES (500, 3, 36, 'He that believeth on the Son hath everlasting life: and he that believeth not the Son shall not see life; but the wrath of God abideth on him.');
INSERT INTO kjv_verses VALUES (500, 14, 1, '<J>Let not your heart be troubled: ye believe in God, believe also in me.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 2, '<J>In my Father''s house are many mansions: if it were not so, I would have told you. I go to prepare a place for you.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 3, '<J>And if I go and prepare a place for you, I will come again, and receive you unto myself; that where I am, there ye may be also.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 4, '<J>And whither I go ye know, and the way ye know.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 5, 'Thomas saith unto him, Lord, we know not whither thou goest; and how can we know the way?');
INSERT INTO kjv_verses VALUES (500, 14, 6, 'Jesus saith unto him, <J>I am the way, the truth, and the life: no man cometh unto the Father, but by me.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 7, '<J>If ye had known me, ye should have known my Father also: and from henceforth ye know him, and have seen him.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 8, 'Philip saith unto him, Lord, shew us the Father, and it sufficeth us.');
INSERT INTO kjv_verses VALUES (500, 14, 9, 'Jesus saith unto him, <J>Have I been so long time with you, and yet hast thou not known me, Philip? he that hath seen me hath seen the Father; and how sayest thou then, Shew us the Father?</J>');
INSERT INTO kjv_verses VALUES (500, 14, 10, '<J>Believest thou not that I am in the Father, and the Father in me? the words that I speak unto you I speak not of myself: but the Father that dwelleth in me, he doeth the works.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 11, '<J>Believe me that I am in the Father, and the Father in me: or else believe me for the very works'' sake.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 12, '<J>Verily, verily, I say unto you, He that believeth on me, the works that I do shall he do also; and greater works than these shall he do; because I go unto my Father.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 13, '<J>And whatsoever ye shall ask in my name, that will I do, that the Father may be glorified in the Son.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 14, '<J>If ye shall ask any thing in my name, I will do it.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 15, '<J>If ye love me, keep my commandments.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 16, '<J>And I will pray the Father, and he shall give you another Comforter, that he may abide with you for ever;</J>');
INSERT INTO kjv_verses VALUES (500, 14, 17, '<J>Even the Spirit of truth; whom the world cannot receive, because it seeth him not, neither knoweth him: but ye know him; for he dwelleth with you, and shall be in you.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 18, '<J>I will not leave you comfortless: I will come to you.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 19, '<J>Yet a little while, and the world seeth me no more; but ye see me: because I live, ye shall live also.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 20, '<J>At that day ye shall know that I am in my Father, and ye in me, and I in you.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 21, '<J>He that hath my commandments, and keepeth them, he it is that loveth me: and he that loveth me shall be loved of my Father, and I will love him, and will manifest myself to him.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 22, 'Judas saith unto him, not Iscariot, Lord, how is it that thou wilt manifest thyself unto us, and not unto the world?');
INSERT INTO kjv_verses VALUES (500, 14, 23, 'Jesus answered and said unto him, <J>If a man love me, he will keep my words: and my Father will love him, and we will come unto him, and make our abode with him.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 24, '<J>He that loveth me not keepeth not my sayings: and the word which ye hear is not mine, but the Father''s which sent me.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 25, '<J>These things have I spoken unto you, being yet present with you.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 26, '<J>But the Comforter, which is the Holy Ghost, whom the Father will send in my name, he shall teach you all things, and bring all things to your remembrance, whatsoever I have said unto you.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 27, '<J>Peace I leave with you, my peace I give unto you: not as the world giveth, give I unto you. Let not your heart be troubled, neither let it be afraid.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 28, '<J>Ye have heard how I said unto you, I go away, and come again unto you. If ye loved me, ye would rejoice, because I said, I go unto the Father: for my Father is greater than I.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 29, '<J>And now I have told you before it come to pass, that, when it is come to pass, ye might believe.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 30, '<J>Hereafter I will not talk much with you: for the prince of this world cometh, and hath nothing in me.</J>');
INSERT INTO kjv_verses VALUES (500, 14, 31, '<J>But that the world may know that I love the Father; and as the Father gave me commandment, even so I do. Arise, let us go hence.</J>');
INSERT INTO kjv_verses VALUES (530, 13, 1, 'Though I speak with the tongues of men and of angels, and have not charity, I am become as sounding brass, or a tinkling cymbal.');
INSERT INTO kjv_verses VALUES (530, 13, 2, 'And though I have the gift of prophecy, and understand all mysteries, and all knowledge; and though I have all faith, so that I could remove mountains, and have not charity, I am nothing.');
INSERT INTO kjv_verses VALUES (530, 13, 3, 'And though I bestow all my goods to feed the poor, and though I give my body to be burned, and have not charity, it profiteth me nothing.');
INSERT INTO kjv_verses VALUES (530, 13, 4, 'Charity suffereth long, and is kind; charity envieth not; charity vaunteth not itself, is not puffed up,');
INSERT INTO kjv_verses VALUES (530, 13, 5, 'Doth not behave itself unseemly, seeketh not her own, is not easily provoked, thinketh no evil;');
INSERT INTO kjv_verses VALUES (530, 13, 6, 'Rejoiceth not in iniquity, but rejoiceth in the truth;');
INSERT INTO kjv_verses VALUES (530, 13, 7, 'Beareth all things, believeth all things, hopeth all things, endureth all things.');
INSERT INTO kjv_verses VALUES (530, 13, 8, 'Charity never faileth: but whether there be prophecies, they shall fail; whether there be tongues, they shall cease; whether there be knowledge, it shall vanish away.');
INSERT INTO kjv_verses VALUES (530, 13, 9, 'For we know in part, and we prophesy in part.');
INSERT INTO kjv_verses VALUES (530, 13, 10, 'But when that which is perfect is come, then that which is in part shall be done away.');
INSERT INTO kjv_verses VALUES (530, 13, 11, 'When I was a child, I spake as a child, I understood as a child, I thought as a child: but when I became a man, I put away childish things.');
INSERT INTO kjv_verses VALUES (530, 13, 12, 'For now we see through a glass, darkly; but then face to face: now I know in part; but then shall I know even as also I am known.');
INSERT INTO kjv_verses VALUES (530, 13, 13, 'And now abideth faith, hope, charity, these three; but the greatest of these is charity.');

-- The other internal versions carry the same public-domain KJV text.
INSERT INTO nkjv_verses (book_number, chapter, verse, text) SELECT book_number, chapter, verse, text FROM kjv_verses;
INSERT INTO niv_verses SELECT * FROM kjv_verses;
INSERT INTO amp_verses SELECT * FROM kjv_verses;
INSERT INTO french_verses SELECT * FROM kjv_verses;
INSERT INTO spanish_verses SELECT * FROM kjv_verses;
INSERT INTO igbo_verses SELECT * FROM kjv_verses;
INSERT INTO hausa_verses SELECT * FROM kjv_verses;
INSERT INTO yoruba_verses SELECT * FROM kjv_verses;
-- Westcott-Hort Greek New Testament (1881).
INSERT INTO greek_verses VALUES (500, 3, 16, 'οὕτως γὰρ ἠγάπησεν ὁ θεὸς τὸν κόσμον ὥστε τὸν υἱὸν τὸν μονογενῆ ἔδωκεν, ἵνα πᾶς ὁ πιστεύων εἰς αὐτὸν μὴ ἀπόληται ἀλλ᾽ ἔχῃ ζωὴν αἰώνιον.');

-- Per-verse commentary (E. G. White, public domain): quote_verse is shown as chapter:verse.
UPDATE nkjv_verses SET quote_verse = '1:31', quote = 'Nature and revelation alike testify of God''s love. Our Father in heaven is the source of life, of wisdom, and of joy. (Steps to Christ, p. 9)' WHERE book_number = 10 AND chapter = 1 AND verse = 31;
UPDATE nkjv_verses SET quote_verse = '2:3', quote = 'God saw that a Sabbath was essential for man, even in Paradise. He needed to lay aside his own interests and pursuits for one day of the seven, that he might more fully contemplate the works of God and meditate upon His power and goodness. (Patriarchs and Prophets, p. 48)' WHERE book_number = 10 AND chapter = 2 AND verse = 3;
UPDATE nkjv_verses SET quote_verse = '53:5', quote = 'Christ was treated as we deserve, that we might be treated as He deserves. He was condemned for our sins, in which He had no share, that we might be justified by His righteousness, in which we had no share. He suffered the death which was ours, that we might receive the life which was His. "With His stripes we are healed." (The Desire of Ages, p. 25)' WHERE book_number = 290 AND chapter = 53 AND verse = 5;
UPDATE nkjv_verses SET quote_verse = '13:13', quote = '"God is love." His nature, His law, is love. It ever has been; it ever will be. (Patriarchs and Prophets, p. 33)' WHERE book_number = 530 AND chapter = 13 AND verse = 13;

-- Chapter commentary: Genesis 1 (1), Genesis 2 (2), Isaiah 53 (732), John 3 (1000), 1 Corinthians 13 (1075).
INSERT INTO egw (chapter_id, quote) VALUES (1, 'Nature and revelation alike testify of God''s love. Our Father in heaven is the source of life, of wisdom, and of joy. Look at the wonderful and beautiful things of nature. Think of their marvelous adaptation to the needs and happiness, not only of man, but of all living creatures. (Steps to Christ, p. 9)');
INSERT INTO egw (chapter_id, quote) VALUES (1, '"God is love." His nature, His law, is love. It ever has been; it ever will be. (Patriarchs and Prophets, p. 33)');
INSERT INTO egw (chapter_id, quote) VALUES (2, 'God saw that a Sabbath was essential for man, even in Paradise. He needed to lay aside his own interests and pursuits for one day of the seven, that he might more fully contemplate the works of God and meditate upon His power and goodness. (Patriarchs and Prophets, p. 48)');
INSERT INTO egw (chapter_id, quote) VALUES (732, 'Christ was treated as we deserve, that we might be treated as He deserves. He was condemned for our sins, in which He had no share, that we might be justified by His righteousness, in which we had no share. He suffered the death which was ours, that we might receive the life which was His. (The Desire of Ages, p. 25)');
INSERT INTO egw (chapter_id, quote) VALUES (1000, 'Through faith we receive the grace of God; but faith is not our Saviour. It earns nothing. It is the hand by which we lay hold upon Christ, and appropriate His merits, the remedy for sin. (The Desire of Ages, p. 175)');
INSERT INTO egw (chapter_id, quote) VALUES (1000, 'Prayer is the opening of the heart to God as to a friend. (Steps to Christ, p. 93)');
INSERT INTO egw (chapter_id, quote) VALUES (1075, '"God is love." His nature, His law, is love. It ever has been; it ever will be. (Patriarchs and Prophets, p. 33)');

-- Hymns (public domain).
-- Reginald Heber, 1826
INSERT INTO Hymns_content (docid, c0_id, c1text, c2hymn_num, c3title, key) VALUES (1, '1', '1 - Holy, Holy, Holy

hymn_key_note

1
Holy, holy, holy! Lord God Almighty!
Early in the morning our song shall rise to Thee;
Holy, holy, holy, merciful and mighty!
God in three Persons, blessed Trinity!

2
Holy, holy, holy! all the saints adore Thee,
Casting down their golden crowns around the glassy sea;
Cherubim and seraphim falling down before Thee,
Which wert, and art, and evermore shalt be.

3
Holy, holy, holy! though the darkness hide Thee,
Though the eye of sinful man Thy glory may not see,
Only Thou art holy; there is none beside Thee,
Perfect in power, in love, and purity.

4
Holy, holy, holy! Lord God Almighty!
All Thy works shall praise Thy name, in earth, and sky, and sea;
Holy, holy, holy, merciful and mighty!
God in three Persons, blessed Trinity!', 1, '1 - Holy, Holy, Holy', 'D');
-- John Newton, 1779
INSERT INTO Hymns_content (docid, c0_id, c1text, c2hymn_num, c3title, key) VALUES (2, '2', '2 - Amazing Grace

hymn_key_note

1
Amazing grace! how sweet the sound,
That saved a wretch like me!
I once was lost, but now am found,
Was blind, but now I see.

2
''Twas grace that taught my heart to fear,
And grace my fears relieved;
How precious did that grace appear
The hour I first believed!

3
Through many dangers, toils, and snares,
I have already come;
''Tis grace hath brought me safe thus far,
And grace will lead me home.

4
The Lord has promised good to me,
His word my hope secures;
He will my shield and portion be
As long as life endures.

5
When we''ve been there ten thousand years,
Bright shining as the sun,
We''ve no less days to sing God''s praise
Than when we''d first begun.', 2, '2 - Amazing Grace', 'G');
-- Augustus M. Toplady, 1776
INSERT INTO Hymns_content (docid, c0_id, c1text, c2hymn_num, c3title, key) VALUES (3, '3', '3 - Rock of Ages

hymn_key_note

1
Rock of Ages, cleft for me,
Let me hide myself in Thee;
Let the water and the blood,
From Thy wounded side which flowed,
Be of sin the double cure,
Save from wrath and make me pure.

2
Not the labors of my hands
Can fulfill Thy law''s demands;
Could my zeal no respite know,
Could my tears forever flow,
All for sin could not atone;
Thou must save, and Thou alone.

3
Nothing in my hand I bring,
Simply to Thy cross I cling;
Naked, come to Thee for dress;
Helpless, look to Thee for grace;
Foul, I to the fountain fly;
Wash me, Saviour, or I die.

4
While I draw this fleeting breath,
When mine eyes shall close in death,
When I soar to worlds unknown,
See Thee on Thy judgment throne,
Rock of Ages, cleft for me,
Let me hide myself in Thee.', 3, '3 - Rock of Ages', 'B♭');
-- Fanny J. Crosby, 1873
INSERT INTO Hymns_content (docid, c0_id, c1text, c2hymn_num, c3title, key) VALUES (4, '4', '4 - Blessed Assurance

hymn_key_note

1
Blessed assurance, Jesus is mine!
O what a foretaste of glory divine!
Heir of salvation, purchase of God,
Born of His Spirit, washed in His blood.

CHORUS:
This is my story, this is my song,
Praising my Saviour all the day long;
This is my story, this is my song,
Praising my Saviour all the day long.

2
Perfect submission, perfect delight,
Visions of rapture now burst on my sight;
Angels descending bring from above
Echoes of mercy, whispers of love.

3
Perfect submission, all is at rest,
I in my Saviour am happy and blest;
Watching and waiting, looking above,
Filled with His goodness, lost in His love.', 4, '4 - Blessed Assurance', 'D');
-- Horatio G. Spafford, 1873
INSERT INTO Hymns_content (docid, c0_id, c1text, c2hymn_num, c3title, key) VALUES (5, '5', '5 - It Is Well with My Soul

hymn_key_note

1
When peace, like a river, attendeth my way,
When sorrows like sea billows roll;
Whatever my lot, Thou hast taught me to say,
It is well, it is well with my soul.

CHORUS:
It is well with my soul,
It is well, it is well with my soul.

2
Though Satan should buffet, though trials should come,
Let this blest assurance control,
That Christ hath regarded my helpless estate,
And hath shed His own blood for my soul.

3
My sin, oh, the bliss of this glorious thought!
My sin, not in part but the whole,
Is nailed to the cross, and I bear it no more,
Praise the Lord, praise the Lord, O my soul!

4
And, Lord, haste the day when the faith shall be sight,
The clouds be rolled back as a scroll;
The trump shall resound, and the Lord shall descend,
Even so, it is well with my soul.', 5, '5 - It Is Well with My Soul', 'C');
-- Joseph M. Scriven, 1855
INSERT INTO Hymns_content (docid, c0_id, c1text, c2hymn_num, c3title, key) VALUES (6, '6', '6 - What a Friend We Have in Jesus

hymn_key_note

1
What a friend we have in Jesus,
All our sins and griefs to bear!
What a privilege to carry
Everything to God in prayer!
O what peace we often forfeit,
O what needless pain we bear,
All because we do not carry
Everything to God in prayer.

2
Have we trials and temptations?
Is there trouble anywhere?
We should never be discouraged;
Take it to the Lord in prayer.
Can we find a friend so faithful,
Who will all our sorrows share?
Jesus knows our every weakness;
Take it to the Lord in prayer.

3
Are we weak and heavy laden,
Cumbered with a load of care?
Precious Saviour, still our refuge;
Take it to the Lord in prayer.
Do thy friends despise, forsake thee?
Take it to the Lord in prayer;
In His arms He''ll take and shield thee;
Thou wilt find a solace there.', 6, '6 - What a Friend We Have in Jesus', 'F');
-- Martin Luther, 1529; tr. Frederic H. Hedge, 1853
INSERT INTO Hymns_content (docid, c0_id, c1text, c2hymn_num, c3title, key) VALUES (7, '7', '7 - A Mighty Fortress Is Our God

hymn_key_note

1
A mighty fortress is our God,
A bulwark never failing;
Our helper He, amid the flood
Of mortal ills prevailing.
For still our ancient foe
Doth seek to work us woe;
His craft and power are great,
And, armed with cruel hate,
On earth is not his equal.

2
Did we in our own strength confide,
Our striving would be losing,
Were not the right Man on our side,
The Man of God''s own choosing.
Dost ask who that may be?
Christ Jesus, it is He;
Lord Sabaoth His name,
From age to age the same,
And He must win the battle.

3
And though this world, with devils filled,
Should threaten to undo us,
We will not fear, for God hath willed
His truth to triumph through us.
The prince of darkness grim,
We tremble not for him;
His rage we can endure,
For lo! his doom is sure;
One little word shall fell him.

4
That word above all earthly powers,
No thanks to them, abideth;
The Spirit and the gifts are ours
Through Him who with us sideth.
Let goods and kindred go,
This mortal life also;
The body they may kill:
God''s truth abideth still;
His kingdom is forever.', 7, '7 - A Mighty Fortress Is Our God', 'C');
-- Joseph Mohr, 1818; tr. John F. Young, 1859
INSERT INTO Hymns_content (docid, c0_id, c1text, c2hymn_num, c3title, key) VALUES (8, '8', '8 - Silent Night

hymn_key_note

1
Silent night, holy night,
All is calm, all is bright
Round yon virgin mother and Child.
Holy Infant so tender and mild,
Sleep in heavenly peace,
Sleep in heavenly peace.

2
Silent night, holy night,
Shepherds quake at the sight;
Glories stream from heaven afar,
Heavenly hosts sing Alleluia!
Christ, the Saviour, is born!
Christ, the Saviour, is born!

3
Silent night, holy night,
Son of God, love''s pure light
Radiant beams from Thy holy face,
With the dawn of redeeming grace,
Jesus, Lord, at Thy birth,
Jesus, Lord, at Thy birth.', 8, '8 - Silent Night', 'B♭');

-- One installed translation (German originals: Martin Luther, 1529; Joseph Mohr, 1818).
INSERT INTO hymn_translations (translation_id, name, count, hasmidi) VALUES ('100', 'Deutsch', 2, 'false');
INSERT INTO hymn_translation_data (translation_id, hymn_number, hymn_title, hymn_text) VALUES ('100', 1, 'Ein feste Burg ist unser Gott', 'Ein feste Burg ist unser Gott

1
Ein feste Burg ist unser Gott,
ein gute Wehr und Waffen.
Er hilft uns frei aus aller Not,
die uns jetzt hat betroffen.
Der alt böse Feind
mit Ernst er''s jetzt meint,
groß Macht und viel List
sein grausam Rüstung ist,
auf Erd ist nicht seinsgleichen.

2
Mit unsrer Macht ist nichts getan,
wir sind gar bald verloren;
es streit'' für uns der rechte Mann,
den Gott hat selbst erkoren.
Fragst du, wer der ist?
Er heißt Jesus Christ,
der Herr Zebaoth,
und ist kein andrer Gott,
das Feld muss er behalten.');
INSERT INTO hymn_translation_data (translation_id, hymn_number, hymn_title, hymn_text) VALUES ('100', 2, 'Stille Nacht, heilige Nacht', 'Stille Nacht, heilige Nacht

1
Stille Nacht, heilige Nacht!
Alles schläft, einsam wacht
nur das traute hochheilige Paar.
Holder Knabe im lockigen Haar,
schlaf in himmlischer Ruh!
Schlaf in himmlischer Ruh!

2
Stille Nacht, heilige Nacht!
Hirten erst kundgemacht,
durch der Engel Halleluja
tönt es laut von fern und nah:
Christ, der Retter, ist da!
Christ, der Retter, ist da!');
