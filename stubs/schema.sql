-- Tables of the stand-ins for the maker's libraries (production units, application parameters).
create table if not exists unites_production (id serial primary key, code varchar not null, nom varchar);
create table if not exists parametres_sieau (parametre varchar primary key, valeur varchar not null);
